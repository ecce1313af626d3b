/*
 * Records column metadata for a generated SQL query in select-list order. Each addColumn call
 * appends an alias, maps it to its select and binding expression sets, and can mark the new
 * position as the count, class-name, display-name or row-privilege column. Lookups by index go
 * through the alias list into maps keyed by alias, so two columns with the same alias share the
 * expression sets added last. Each marker holds one index and starts at -1, and a later column
 * marked the same way replaces the earlier one. Decoding row privilege data is delegated to the
 * PrivilegesMeta, which must be set before buildDataRowPriv is called.
 */
package com.drarara.platform.data.core.datamgr.sqlgen;

import com.drarara.platform.data.core.datamgr.impl.DataRowPriv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * SQL Query Meta Data implementation.
 * </p>
 */
public class SQLQueryMetaData implements ISQLQueryMetaData {
    
    /**
     * Its position is the column index used by every index-based accessor.
     */
    private List<String> mColumnAliases = new ArrayList<String>();
    /**
     * Keyed by alias, not by index, so duplicate aliases overwrite each other's entries.
     */
    private Map<String, Set<String>> mSelectExpressionsPerColumnName = new HashMap<String, Set<String>>();
    private Map<String, Set<String>> mBindingExpressionsPerColumnName = new HashMap<String, Set<String>>();

    /**
     * -1 means no column has been marked, since real indexes start at 0.
     */
    private int mCountColumnIndex = -1;
    private int mClassNameColumnIndex = -1;
    private int mDisplayNameIndex = -1;
    private int mRowLevelPrivDataIndex = -1;
    private PrivilegesMeta mPrivilegesMeta;

    /**
     * @see com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryMetaData#getColumnAliases()
     */
    @Override
    public List<String> getColumnAliases() {
        return mColumnAliases;
    }

    /**
     * @see com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryMetaData#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return mColumnAliases.size();
    }

    /**
     * @see com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryMetaData#getSelectExpressions(int)
     */
    @Override
    public Set<String> getSelectExpressions(int pColumnIndex) {
        // An index outside the alias list throws IndexOutOfBoundsException from List.get.
        return mSelectExpressionsPerColumnName.get(mColumnAliases.get(pColumnIndex));
        
    }
    
    /**
     * @see com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryMetaData#getBindingSQLExpressions(int)
     */
    @Override
    public Set<String> getBindingSQLExpressions(int pColumnIndex) {
        return mBindingExpressionsPerColumnName.get(mColumnAliases.get(pColumnIndex));
    }
    
    /**
     * @see com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryMetaData#isCount(int)
     */
    @Override
    public boolean isCount(int pColumnIndex) {
        if (pColumnIndex == mCountColumnIndex) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @see com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryMetaData#isClassName(int)
     */
    @Override
    public boolean isClassName(int pColumnIndex) {
        if (pColumnIndex == mClassNameColumnIndex) {
            return true;
        } else {
            return false;
        }
    }
    
    public void addColumn(String pColumnAlias, Set<String> pSelectExpressions) {
        // Convenience overload: an empty binding set and no special markers.
        addColumn(pColumnAlias, pSelectExpressions, Collections.<String>emptySet(), false, false, false, false);
    }

    public void addColumn(String pColumnAlias, Set<String> pSelectExpressions, Set<String> pBindingExpressions, boolean pIsCount,
            boolean pIsClassName, boolean pIsDisplayName, boolean pRowPrivData) {
    	// The index is read before the alias is appended, so it equals the new column's position;
    	// for example, the third column added gets 2.
    	int colIdx = mColumnAliases.size();
        mColumnAliases.add(pColumnAlias);
        mSelectExpressionsPerColumnName.put(pColumnAlias, pSelectExpressions);
        mBindingExpressionsPerColumnName.put(pColumnAlias, pBindingExpressions);
        if (pIsCount) {
            mCountColumnIndex = colIdx;
        }
        if (pIsClassName) {
            mClassNameColumnIndex = colIdx;
        }
        if (pIsDisplayName) {
            mDisplayNameIndex = colIdx;
        }
        if (pRowPrivData) {
            mRowLevelPrivDataIndex = colIdx;
        }
    }

    /**
     * @see com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryMetaData#isDisplayName(int)
     */
    @Override
    public boolean isDisplayName(int pColumnIndex) {
        if (mDisplayNameIndex == pColumnIndex) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @see com.drarara.platform.data.core.datamgr.sqlgen.ISQLQueryMetaData#isRowLevelPrivData(int)
     */
    @Override
    public boolean isRowLevelPrivData(int pColumnIndex) {
        if (mRowLevelPrivDataIndex == pColumnIndex) {
            return true;
        } else {
            return false;
        }
    }

    public void setPrivilegesMeta(PrivilegesMeta pPrivilegesMeta) {
        this.mPrivilegesMeta = pPrivilegesMeta;
    }

    @Override
    public String getColumnAliasForSelectExpression(String selectExpression) {
        // Linear scan over a HashMap whose iteration order is unspecified. If several columns
        // contain the expression, which alias is returned is not defined, and null means no column
        // has it.
        for (Map.Entry<String, Set<String>> entry : mSelectExpressionsPerColumnName.entrySet()) {
            if (entry.getValue().contains(selectExpression)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public DataRowPriv buildDataRowPriv(String rowPrivdata) {
        // Requires setPrivilegesMeta to have been called first; otherwise the field is null and
        // this throws NullPointerException.
        return this.mPrivilegesMeta.buildDataRowPriv(rowPrivdata);
    }

}
