/*
 * Unchecked exception, with a fixed message, for an absent source code object.
 */
package com.drarara.mdm.runtime.model.dbschema.exception;

public class NoSuchSourceCodeException extends RuntimeException {
	public NoSuchSourceCodeException() {
		super("No such source code object");
	}
}
