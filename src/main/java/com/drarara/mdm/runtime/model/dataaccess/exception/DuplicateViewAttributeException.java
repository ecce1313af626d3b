/*
 * Unchecked exception for a repeated attribute name within one view; the message carries both
 * names given to the constructor.
 */
package com.drarara.mdm.runtime.model.dataaccess.exception;

public class DuplicateViewAttributeException extends RuntimeException {

	public DuplicateViewAttributeException(String viewName, String attributeName) {
		super("Duplicate attribute named: " + attributeName + " in view: " + viewName);
	}

}
