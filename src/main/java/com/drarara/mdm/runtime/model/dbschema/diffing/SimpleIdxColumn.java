/*
 * Value object for one index column: a column name plus a sort direction. Equality and hashing
 * cover both fields, so index columns can be compared or used as set and map keys.
 * fromDbIndexColumn builds one from an IDBIndexColumn by taking its column's name.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBIndexColumn;

public class SimpleIdxColumn {
	private String mColumnName;
	private boolean mDescending;

	public SimpleIdxColumn(String pColumnName, boolean pDescending) {
		super();
		mColumnName = pColumnName;
		mDescending = pDescending;
	}

	public String getColumnName() {
		return mColumnName;
	}

	public boolean isDescending() {
		return mDescending;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mColumnName == null) ? 0 : mColumnName.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (mDescending ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final SimpleIdxColumn other = (SimpleIdxColumn) obj;
		// Two null names count as equal, matching the null handling in hashCode.
		if (mColumnName == null) {
			if (other.mColumnName != null) {
				return false;
			}
		} else if (!mColumnName.equals(other.mColumnName)) {
			return false;
		}
		if (mDescending != other.mDescending) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Renders, for example, "NAME DESC" or "NAME ASC"; a null name prints as "null ASC" or
		// "null DESC".
		return mColumnName + (mDescending ? " DESC" : " ASC");
	}

	public static SimpleIdxColumn fromDbIndexColumn(IDBIndexColumn dbIndexColumn) {
		return new SimpleIdxColumn(dbIndexColumn.getColumn().getColumnName(), dbIndexColumn.isDescending());
	}
}
