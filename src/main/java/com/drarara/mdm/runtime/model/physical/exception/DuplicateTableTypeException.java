/*
 * Unchecked error for an entity holding two tables of one table type, with a fixed message.
 */
package com.drarara.mdm.runtime.model.physical.exception;

public class DuplicateTableTypeException extends RuntimeException {

	public DuplicateTableTypeException() {
		super("An entity has two tables of the same table type.");
	}
}
