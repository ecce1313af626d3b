/*
 * Unchecked exception with a fixed message naming neither the entity nor its views.
 */
package com.drarara.mdm.runtime.model.dataaccess.exception;

public class DuplicateEntityViewMappingException extends RuntimeException {

	public DuplicateEntityViewMappingException() {
		super("An entity is mapped to views twice in the data access model.");
	}
}
