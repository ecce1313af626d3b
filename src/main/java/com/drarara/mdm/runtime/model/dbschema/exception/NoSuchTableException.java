/*
 * Unchecked exception for a missing table. noTableNamed throws the exception itself, so it never
 * returns normally.
 */
package com.drarara.mdm.runtime.model.dbschema.exception;

public class NoSuchTableException extends RuntimeException {
	public NoSuchTableException(String message) {
		super(message);
	}

	public static NoSuchTableException noTableNamed(String tableName) {
		throw new NoSuchTableException("No table named:" + tableName);
	}
}
