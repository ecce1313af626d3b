package com.drarara.platform.data.core.datamgr.sqlgen;

import com.drarara.mdm.datahub.services.query.datamgr.BindValue;

import java.util.List;

/**
 * Internal representation of an SQL query.
 */
public interface ISQLQuery {

	/**
	 * <p>
	 * Returns the select statement, according to SQL select syntax.
	 * </p>
	 * 
	 * @return the select statement
	 */
	public String getSelectStatement();

	/**
	 * Describes the projected columns of the select statement.
	 */
	public ISQLQueryMetaData getMetaData();

	List<BindValue> getBindings();
}
