/*
 * Holds a named foreign key that links columns of one table to columns of a target table, and
 * prints it on one line.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey;

import java.util.Collections;
import java.util.List;

public class DBForeignKey implements IDBForeignKey{
	private List<String> columnNames;
	private String tableName;
	private String foreignKeyName;
	private String toTableName;
	private List<String> toColNames;
	/**
	 * Both lists are wrapped as read-only views rather than copied, so callers of the getters
	 * cannot change them, while the caller's own lists still show through.
	 */
	public DBForeignKey(String name, String tableName, List<String> asList, String toTableName, List<String> asList2) {
		columnNames = Collections.unmodifiableList(asList);
		this.tableName = tableName;
		this.foreignKeyName = name;
		toColNames = Collections.unmodifiableList(asList2);
		this.toTableName = toTableName;
	}
	@Override
	public List<String> getColumnNames() {
		return columnNames;
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public String getForeignKeyName() {
		return foreignKeyName;
	}

	@Override
	public String getToTableName() {
		return toTableName;
	}

	@Override
	public List<String> getToColumnNames() {
		return toColNames;
	}

	@Override
	public String toString() {
		// For example, key FK_A on ORDERS(CUST_ID) referencing CUSTOMERS(ID) prints Foreign Key
		// [FK_A]: ORDERS(CUST_ID) => CUSTOMERS(ID).
		return "Foreign Key ["+getForeignKeyName()+"]: "+getTableName()+"("+String.join(", ", getColumnNames())+") => "+getToTableName()+"("+String.join(", ", getToColumnNames())+")";
	}

}
