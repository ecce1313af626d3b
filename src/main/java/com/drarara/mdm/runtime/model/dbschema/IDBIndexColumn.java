package com.drarara.mdm.runtime.model.dbschema;

public interface IDBIndexColumn {

	String getIndexName();

	/**
	 * @return the table column this index column refers to.
	 */
	IDBColumn getColumn();

	boolean isDescending();
}
