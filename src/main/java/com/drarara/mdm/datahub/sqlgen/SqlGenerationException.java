/*
 * Unchecked exception for failures during SQL view generation; each of its constructors hands a
 * message, a cause, or both to RuntimeException.
 */
package com.drarara.mdm.datahub.sqlgen;

/**
 * Root Exception for SQL view generation.
*
 */
public class SqlGenerationException extends RuntimeException {

	public SqlGenerationException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public SqlGenerationException(final String message) {
		super(message);
	}

	public SqlGenerationException(final Throwable cause) {
		super(cause);
	}

}
