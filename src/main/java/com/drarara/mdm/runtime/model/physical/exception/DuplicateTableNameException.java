/*
 * Unchecked error whose message names the table, e.g. "Table name [T] is used multiple times".
 */
package com.drarara.mdm.runtime.model.physical.exception;

public class DuplicateTableNameException extends RuntimeException {

	public DuplicateTableNameException(String pTableName) {
		super("Table name [" + pTableName + "] is used multiple times");
	}
}
