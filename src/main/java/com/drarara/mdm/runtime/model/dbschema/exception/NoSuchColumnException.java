/*
 * Unchecked exception for a missing column. It keeps the table and column names as separate fields
 * and builds the message "No column named X in table T".
 */
package com.drarara.mdm.runtime.model.dbschema.exception;

public class NoSuchColumnException extends RuntimeException {
	private final String columnName;
	private final String tableName;

	public String getTableName() {
		return tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public NoSuchColumnException(String tableName, String pColName) {
		super("No column named " + pColName + " in table " + tableName);
		this.tableName = tableName;
		this.columnName = pColName;
	}
}
