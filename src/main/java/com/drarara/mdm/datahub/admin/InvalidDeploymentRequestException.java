package com.drarara.mdm.datahub.admin;

/**
 * Exception thrown when a model deployment request is not valid
 * 
 */
public class InvalidDeploymentRequestException extends RuntimeException {

	/**
	 * Unchecked base type for the deployment exceptions, so interface methods need not declare it.
	 */
	public InvalidDeploymentRequestException(String message) {
		super(message);
	}
	
	public InvalidDeploymentRequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
