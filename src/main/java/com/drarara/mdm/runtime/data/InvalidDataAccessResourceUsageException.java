package com.drarara.mdm.runtime.data;

/**
 * A query or statement was rejected by the data location database.
 */
public class InvalidDataAccessResourceUsageException extends DataAccessException {

	public InvalidDataAccessResourceUsageException(String message) {
		super(message);
	}

	public InvalidDataAccessResourceUsageException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidDataAccessResourceUsageException(Throwable cause) {
		super(cause);
	}
}
