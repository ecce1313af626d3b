/*
 * Describes the result columns of a generated SQL query by position and by alias. For each column
 * it tells which select expressions it carries and whether it holds a count, a class name or
 * row-level privilege data, along with the target database type.
 */
package com.drarara.mdm.datahub.services.query.datamgr.sqlgen;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataRowPriv;

import java.util.List;
import java.util.Set;

public interface ISQLQueryMetaData {

	public List<String> getColumnAliases();

	public int getColumnCount();

	/**
	 * Indexes count from 0; GroupByDataRowBuilder reads ResultSet column i + 1 for metadata column
	 * i.
	 */
	public Set<String> getSelectExpressions(int columnIndex);

	public Set<String> getBindingSQLExpressions(int columnIndex);

	public boolean isCount(int columnIndex);

	public boolean isClassName(int columnIndex);

	public DataRowPriv buildDataRowPriv(String columnAlias);

	public boolean isRowLevelPrivData(int columnIndex);

	public String getColumnAliasForSelectExpression(String selectExpression);

	public DBType getDBType();

}
