/*
 * Describes a database index and its columns in order; containsColumnWithName compares each column
 * name with case-sensitive String equality.
 */
package com.drarara.mdm.runtime.model.dbschema;

import java.util.List;

public interface IDBIndex {

	String getIndexName();

	String getTableName();

	boolean isUnique();

	/**
	 * @return the index columns, in index order.
	 */
	List<? extends IDBIndexColumn> getIndexColumns();

	default boolean containsColumnWithName(String pColumnName) {
		for (IDBIndexColumn indexColumn : getIndexColumns()) {
			if (indexColumn.getColumn().getColumnName().equals(pColumnName)) {
				return true;
			}
		}
		return false;
	}
}
