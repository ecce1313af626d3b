package com.drarara.mdm.runtime.model.dbschema;

import java.util.List;

public interface IDBPrimaryKey {

	String getTableName();

	String getPrimaryKeyName();

	/**
	 * @return the key column names, in key order.
	 */
	List<String> getColumnNames();
}
