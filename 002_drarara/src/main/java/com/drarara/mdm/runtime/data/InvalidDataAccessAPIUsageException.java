package com.drarara.mdm.runtime.data;

/**
 * The data access API was called in a way it does not support.
 */
public class InvalidDataAccessAPIUsageException extends DataAccessException {

	public InvalidDataAccessAPIUsageException(String message) {
		super(message);
	}

	public InvalidDataAccessAPIUsageException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidDataAccessAPIUsageException(Throwable cause) {
		super(cause);
	}
}
