package com.drarara.mdm.runtime.data;

/**
 * The user lacks the privilege for the requested data access.
 */
public class DataAccessPermissionDeniedException extends DataAccessException {

	public DataAccessPermissionDeniedException(String message) {
		super(message);
	}

	public DataAccessPermissionDeniedException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataAccessPermissionDeniedException(Throwable cause) {
		super(cause);
	}
}
