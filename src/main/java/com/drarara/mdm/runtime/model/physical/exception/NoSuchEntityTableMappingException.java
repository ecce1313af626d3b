/*
 * Unchecked error signalling that the physical model has no table mapping for an entity; its
 * message is fixed.
 */
package com.drarara.mdm.runtime.model.physical.exception;

public class NoSuchEntityTableMappingException extends RuntimeException {

	public NoSuchEntityTableMappingException() {
		super("The physical model has no table mapping for the entity.");
	}
}
