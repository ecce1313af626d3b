package com.drarara.mdm.datahub.services.query.datamgr.sqlgen;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataRowPriv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data Manager Query Metadata.
 */
public class SQLQueryMetaData implements ISQLQueryMetaData {
	
	/** List of column aliases. */
	private List<String> mColumnAliases = new ArrayList<>();
	
	/** Select expressions per column alias. */
	private Map<String, Set<String>> mSelectExpressionsPerColumnName = new HashMap<>();
	
	/** Binding expressions per column alias. */
	private Map<String, Set<String>> mBindingExpressionsPerColumnName = new HashMap<>();

	/** The count column index, -1 if not used. */
	private int mCountColumnIndex = -1;
	
	/** The *className* column index (-1) if not used. */
	private int mClassNameColumnIndex = -1;

	/** The row level privilege data column index (-1) if not used. */
	private int mRowLevelPrivDataIndex = -1;
	
	/** Privileges meta reference */
	private PrivilegesMeta mPrivilegesMeta;
	private final DBType dbType;

	public SQLQueryMetaData(DBType dbType) {
		this.dbType = dbType;
	}
	
	@Override
	public List<String> getColumnAliases() {
		return mColumnAliases;
	}
	
	@Override
	public int getColumnCount() {
		return mColumnAliases.size();
	}
	
	// ==========================================================================================================================
	// SQL Expressions
	// ==========================================================================================================================
	
	@Override
	public Set<String> getSelectExpressions(int pColumnIndex) {
		// The index must be in 0..getColumnCount()-1, otherwise List.get throws
		// IndexOutOfBoundsException.
		return mSelectExpressionsPerColumnName.get(mColumnAliases.get(pColumnIndex));
	}
	
	@Override
	public Set<String> getBindingSQLExpressions(int pColumnIndex) {
		return mBindingExpressionsPerColumnName.get(mColumnAliases.get(pColumnIndex));
	}
	
	// ==========================================================================================================================
	// Builtins
	// ==========================================================================================================================
	
	@Override
	public boolean isCount(int pColumnIndex) {
		// The default of -1 never equals a valid column index, so this is false until a count
		// column is added.
		if (pColumnIndex == mCountColumnIndex) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isClassName(int pColumnIndex) {
		if (pColumnIndex == mClassNameColumnIndex) {
			return true;
		}
		return false;
	}
	
	// ==========================================================================================================================
	// Mutators
	// ==========================================================================================================================
	
	/**
	 * Adds a simple column to the metadata without any special handling.
	 * 
	 * @param pColumnAlias The column alias.
	 * @param pSelectExpressions The select expressions associated with the column.
	 */
	public void addColumn(String pColumnAlias, Set<String> pSelectExpressions) {
		// A simple column has no binding expressions and is never the count, className or row
		// privilege column.
		addColumn(pColumnAlias, pSelectExpressions, Collections.emptySet(), false, false,false);
	}
	
	/**
	 * Adds a column to the metadata.
	 * 
	 * @param pColumnAlias The column alias.
	 * @param pSelectExpressions The select expressions associated with the column.
	 * @param pBindingExpressions The binding expressions associated with the column.
	 * @param pIsCount Indicates if one of the select expressions refers to the count.
	 * @param pIsClassName Indicates if one of the select expressions refers to the className.
	 * @param pRowPrivData Indicates if one of the select expressions refers to the row level privilege data.
	 */
	public void addColumn(String pColumnAlias, Set<String> pSelectExpressions, Set<String> pBindingExpressions, boolean pIsCount, boolean pIsClassName, boolean pRowPrivData) {
		// The index is read before the alias is appended, so it is the new column's position. With
		// two columns already added, the new one gets index 2.
		int colIdx = mColumnAliases.size();
		
		this.mColumnAliases.add(pColumnAlias);
		// These maps are keyed by alias. A repeated alias replaces the earlier expression sets
		// while the alias list keeps both entries, so both indexes resolve to the latest sets.
		this.mSelectExpressionsPerColumnName.put(pColumnAlias, pSelectExpressions);
		this.mBindingExpressionsPerColumnName.put(pColumnAlias, pBindingExpressions);
		// The builtin flags only move a single index, so if several columns set the same flag, the
		// last one added wins.
		if (pIsCount) {
			mCountColumnIndex = colIdx;
		}
		if (pIsClassName) {
			mClassNameColumnIndex = colIdx;
		}
		if (pRowPrivData) {
			mRowLevelPrivDataIndex = colIdx;
		}
	}
	
	@Override
	public boolean isRowLevelPrivData(int pColumnIndex) {
		if (mRowLevelPrivDataIndex == pColumnIndex) {
			return true;
		}
		return false;
	}

	public void setPrivilegesMeta(PrivilegesMeta pPrivilegesMeta) {
		mPrivilegesMeta = pPrivilegesMeta;
	}

	/**
	 * 
	 * @param selectExpression el select expression
	 * @return le nom de la colonne data dans ce select expression
	 */
	@Override
	public String getColumnAliasForSelectExpression(String selectExpression) {
		// HashMap iteration order is unspecified, so if several aliases share the expression,
		// which alias is returned is not fixed. Returns null when no alias holds it.
		for (Map.Entry<String, Set<String>> entry : mSelectExpressionsPerColumnName.entrySet()) {
			if (entry.getValue().contains(selectExpression)) {
				return entry.getKey();
			}
		}
		return null;
	}

	@Override
	public DataRowPriv buildDataRowPriv(String rowPrivdata) {
		// setPrivilegesMeta must have been called first, because the field starts as null.
		return mPrivilegesMeta.buildDataRowPriv(rowPrivdata);
	}
	
	@Override
	public DBType getDBType() {
		return dbType;
	}
	
}
