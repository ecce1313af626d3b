package com.drarara.platform.data.core.datamgr.sqlgen;

import com.drarara.platform.data.core.datamgr.impl.DataRowPriv;

import java.util.List;
import java.util.Set;

/**
 * <p>
 * Meta data for internal SQL queries
 * </p>
 */
public interface ISQLQueryMetaData {

	/**
	 * Column indexes used by the other methods are zero-based positions in this list, below
	 * getColumnCount.
	 */
	public List<String> getColumnAliases();

	public int getColumnCount();

	/**
	 * <p>
	 * Returns the SemQL expression associated to the projected SQL column cColumnIndex.
	 * </p>
	 */
	public Set<String> getSelectExpressions(int cColumnIndex);

	public Set<String> getBindingSQLExpressions(int cColumnIndex);

	public boolean isCount(int i);

	public boolean isClassName(int i);

	public boolean isDisplayName(int i);

	/**
	 * Decodes the row privileges column value into per-row privileges.
	 */
	public DataRowPriv buildDataRowPriv(final String value);

	public boolean isRowLevelPrivData(int i);

	public String getColumnAliasForSelectExpression(String semQLExpr);
}
