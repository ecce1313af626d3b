/*
 * Pairs one table column with the name of the index it belongs to and its sort direction.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBIndexColumn;

public class DBIndexColumn implements IDBIndexColumn {

	private DBColumn mTableColumn;
	private String mIndexName;
	/**
	 * Defaults to false, so a new index column is ascending until setDescending(true) is called.
	 */
	private boolean mDescending;

	/**
	 * 
	 * @param pIndexName
	 *            The name of the index
	 * @param pTableColumn
	 *            The {@link DBColumn}
	 */
	public DBIndexColumn(String pIndexName, DBColumn pTableColumn) {
		mIndexName = pIndexName;
		mTableColumn = pTableColumn;
	}

	@Override
	public String getIndexName() {
		return mIndexName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DBColumn getColumn() {
		return mTableColumn;
	}

	@Override
	public boolean isDescending() {
		return mDescending;
	}

	public void setDescending(boolean pDescending) {
		mDescending = pDescending;
	}

	@Override
	public String toString() {
		// Prints the column name with its direction, for example ID ASC.
		return getColumn().getColumnName() + (mDescending ? " DESC" : " ASC");
	}
}
