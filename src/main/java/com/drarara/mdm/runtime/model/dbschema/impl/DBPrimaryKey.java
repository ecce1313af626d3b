/*
 * Holds a named primary key of a table as an ordered, read-only list of distinct column names.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class DBPrimaryKey implements IDBPrimaryKey {

	private final String mPrimaryKeyName;
	private final List<String> mColumnNames;
	private String mTableName;

	public DBPrimaryKey(String pTableName, String pPrimaryKeyName, List<String> pPkColumnNames) {
		// Duplicates are found by comparing sizes: for [A, B, A] the set holds two names against
		// three in the list, so the constructor throws before any field is set.
		HashSet<String> hashSet = new HashSet<String>(pPkColumnNames);
		if (hashSet.size() < pPkColumnNames.size()) {
			throw new RuntimeException("Pk Contains duplicate column names: " + pPkColumnNames.toString());
		}
		this.mTableName = pTableName;
		mPrimaryKeyName = pPrimaryKeyName;
		// The list is copied before wrapping, so later changes to the caller's list do not reach
		// this key.
		mColumnNames = Collections.unmodifiableList(new ArrayList<>(pPkColumnNames));
	}

	@Override
	public String getTableName() {
		return mTableName;
	}

	@Override
	public String getPrimaryKeyName() {
		return mPrimaryKeyName;
	}

	@Override
	public List<String> getColumnNames() {
		return mColumnNames;
	}

	@Override
	public String toString() {
		return "PrimaryKey " + mPrimaryKeyName + " (on " + mTableName + ") [" + mColumnNames + "]";
	}

}
