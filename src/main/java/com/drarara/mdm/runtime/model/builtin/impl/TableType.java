package com.drarara.mdm.runtime.model.builtin.impl;

import com.drarara.mdm.runtime.model.builtin.ITableType;

/**
 * Holds a table type name, which is also its lookup key in the registry.
 */
public class TableType implements ITableType {

	private final String mName;

	public TableType(String pName) {
		mName = pName;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String toString() {
		return "TableType [mName=" + mName + "]";
	}
}
