/*
 * Unchecked error for a repeated column name; the message names both the column and its parent
 * object.
 */
package com.drarara.mdm.runtime.model.physical.exception;

public class DuplicateColumnNameException extends RuntimeException {

	public DuplicateColumnNameException(String pParentObject, String pColumnName) {
		super("Duplicate column [" + pColumnName +  "] in [" + pParentObject + "]");
	}
	
}
