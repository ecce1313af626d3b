package com.drarara.mdm.runtime.model.dbschema;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;

public interface IDBColumn {

	String getTableName();

	String getColumnName();

	PhysicalDataType getDataType();

	/**
	 * @return the length, or null where the data type has none.
	 */
	Integer getLength();

	Integer getPrecision();

	Integer getScale();

	boolean isMandatory();

	/**
	 * @return the column type as written in DDL for the given database, for example
	 *         "numeric(10,2)" for a NUMBER(10,2) on PostgreSQL.
	 */
	default String dataTypeDdlPattern(DBType pDbType) {
		return getDataType().getDDLPattern(pDbType, getLength(), getPrecision(), getScale());
	}
}
