/*
 * Unchecked exception with a fixed message for a sequence lookup that finds nothing.
 */
package com.drarara.mdm.runtime.model.dbschema.exception;

public class NoSuchSequenceException extends RuntimeException {
	public NoSuchSequenceException() {
		super("No such sequence");
	}
}
