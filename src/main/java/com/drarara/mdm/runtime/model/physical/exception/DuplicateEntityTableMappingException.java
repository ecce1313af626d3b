/*
 * Unchecked error for an entity given a second table mapping in the physical model; its message is
 * fixed.
 */
package com.drarara.mdm.runtime.model.physical.exception;

public class DuplicateEntityTableMappingException extends RuntimeException {

	public DuplicateEntityTableMappingException() {
		super("An entity is mapped to tables twice in the physical model.");
	}
}
