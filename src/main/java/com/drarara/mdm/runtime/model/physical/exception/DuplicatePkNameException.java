/*
 * Unchecked error for two physical tables sharing a primary key name, with a fixed message.
 */
package com.drarara.mdm.runtime.model.physical.exception;

public class DuplicatePkNameException extends RuntimeException {

	public DuplicatePkNameException() {
		super("Two tables of the physical model use the same primary key name.");
	}
}
