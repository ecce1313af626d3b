package com.drarara.mdm.runtime.data;

/**
 * Root of the unchecked exceptions raised while reading or writing data location records.
 */
public class DataAccessException extends RuntimeException {

	public DataAccessException(String message) {
		super(message);
	}

	public DataAccessException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataAccessException(Throwable cause) {
		super(cause);
	}
}
