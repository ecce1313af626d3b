/*
 * Unchecked subtype of DataAccessException, so any handler catching the root type also catches it;
 * each constructor only forwards its arguments to the parent.
 */
package com.drarara.mdm.runtime.data;

/**
 * The data location database could not be reached.
 */
public class DataAccessResourceFailureException extends DataAccessException {

	public DataAccessResourceFailureException(String message) {
		super(message);
	}

	public DataAccessResourceFailureException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataAccessResourceFailureException(Throwable cause) {
		super(cause);
	}
}
