/*
 * Unchecked error for a repeated sequence name in the physical model, with a fixed message.
 */
package com.drarara.mdm.runtime.model.physical.exception;

public class DuplicateSequenceException extends RuntimeException {

	public DuplicateSequenceException() {
		super("Two sequences of the physical model have the same name.");
	}
}
