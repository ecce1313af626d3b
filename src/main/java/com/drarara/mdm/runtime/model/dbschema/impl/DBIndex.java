/*
 * Mutable index of one table: a name, a uniqueness flag and an ordered list of columns looked up
 * in the owning table. Columns are added only through addIndexColumn, which resolves each name
 * against the table. The copy constructor therefore rebuilds an index on another table only when
 * that table has columns of the same names. getIndexColumns hands out the live list, so callers
 * see and change this index's own columns.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBIndexColumn;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchColumnException;

import java.util.ArrayList;
import java.util.List;

public class DBIndex implements IDBIndex {

	private final DBTable mTable;
	private final String mIndexName;
	private boolean mUnique;
	private final List<DBIndexColumn> mIndexColumns = new ArrayList<>();

	/**
	 * The index starts non-unique and with no columns.
	 */
	DBIndex(DBTable pTable, String pIndexName) {
		mTable = pTable;
		mIndexName = pIndexName;
	}

	/**
	 * Copies name, uniqueness and columns of the given index; its columns are resolved against
	 * pTable.
	 */
	DBIndex(DBTable pTable, IDBIndex pIndex) {
		this(pTable, pIndex.getIndexName());
		mUnique = pIndex.isUnique();
		for (IDBIndexColumn indexColumn : pIndex.getIndexColumns()) {
			// The descending flag is set after the column is added, since addIndexColumn creates
			// every column ascending.
			addIndexColumn(indexColumn.getColumn().getColumnName()).setDescending(indexColumn.isDescending());
		}
	}

	/**
	 * Appends a column of the owning table to this index, ascending.
	 */
	public DBIndexColumn addIndexColumn(String pColumnName) throws NoSuchColumnException {
		// The column is looked up first, so if the lookup throws, nothing is appended to the list.
		DBIndexColumn indexColumn = new DBIndexColumn(mIndexName, mTable.getColumn(pColumnName));
		mIndexColumns.add(indexColumn);
		return indexColumn;
	}

	@Override
	public String getIndexName() {
		return mIndexName;
	}

	@Override
	public String getTableName() {
		return mTable.getTableName();
	}

	@Override
	public boolean isUnique() {
		return mUnique;
	}

	public void setUnique(boolean pUnique) {
		mUnique = pUnique;
	}

	@Override
	public List<DBIndexColumn> getIndexColumns() {
		return mIndexColumns;
	}

	@Override
	public String toString() {
		return (mUnique ? "unique index " : "index ") + mIndexName + " on " + getTableName() + " " + mIndexColumns;
	}
}
