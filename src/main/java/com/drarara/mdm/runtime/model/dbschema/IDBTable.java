package com.drarara.mdm.runtime.model.dbschema;

import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchColumnException;

import java.util.List;

public interface IDBTable {

	String getTableName();

	List<? extends IDBColumn> getColumns();

	IDBColumn getColumn(String pColumnName) throws NoSuchColumnException;

	boolean containsColumn(String pColumnName);

	/**
	 * @return the primary key, or null when the table has none.
	 */
	IDBPrimaryKey getPrimaryKey();

	/**
	 * @return the primary key name, or null when the table has none.
	 */
	String getPkName();

	List<? extends IDBColumn> getPkColumns();

	List<? extends IDBIndex> getIndexes();

	boolean containsIndex(String pIndexName);

	List<? extends IDBForeignKey> getForeignKeys();
}
