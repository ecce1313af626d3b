/*
 * Unchecked exception with a fixed message for an index lookup that finds nothing.
 */
package com.drarara.mdm.runtime.model.dbschema.exception;

public class NoSuchIndexException extends RuntimeException {
	public NoSuchIndexException() {
		super("No such index");
	}
}
