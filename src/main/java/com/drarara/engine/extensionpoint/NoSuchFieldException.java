/*
 * Thrown by AbstractFieldList.getField when no declared field has the name.
 */
package com.drarara.engine.extensionpoint;

public class NoSuchFieldException extends RuntimeException {

	public NoSuchFieldException(String fieldName) {
		super("No such field: " + fieldName);
	}
}
