/*
 * Unchecked exception with a fixed message; the missing entity is not part of it.
 */
package com.drarara.mdm.runtime.model.dataaccess.exception;

public class NoSuchEntityViewMappingException extends RuntimeException {

	public NoSuchEntityViewMappingException() {
		super("The data access model has no view mapping for the entity.");
	}
}
