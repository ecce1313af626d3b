/*
 * Physical index on one table, holding its columns in the order they were added, each with an
 * ascending or descending flag. addIndexColumn looks up the column name in the owning table and
 * rejects names already in the index. A name set is kept next to the ordered list to track them.
 */
package com.drarara.mdm.runtime.model.physical.impl;

import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchColumnException;
import com.drarara.mdm.runtime.model.physical.IColumn;
import com.drarara.mdm.runtime.model.physical.IIndex;
import com.drarara.mdm.runtime.model.physical.IIndexColumn;
import com.drarara.mdm.runtime.model.physical.ITable;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateColumnNameException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Index implements IIndex {
	
	private final ITable mTable;
	private final String mIndexName;
	private boolean mUnique = false;
	
	private final List<IIndexColumn> mIndexColumns = new ArrayList<IIndexColumn>();
	/**
	 * Names added so far, checked before each addition so that a column appears at most once in
	 * the index.
	 */
	private final Set<String> mIndexColumnNames = new HashSet<>(); 
	   
	Index(ITable pTable, String pIndexName, boolean pUnique) {
		this.mTable = pTable;
		this.mIndexName = pIndexName;
		this.mUnique = pUnique;
	}

	public void addIndexColumn(String pColumnName, boolean pDescending) throws DuplicateColumnNameException, NoSuchColumnException {
			if (mIndexColumnNames.contains(pColumnName))
				throw new DuplicateColumnNameException("Index " + getIndexName(), pColumnName);

			// If the table reports no such column, its exception propagates before anything is
			// recorded, so the list and the name set stay in step.
			IColumn col = getTable().getColumn(pColumnName);
			IndexColumn ic = new IndexColumn(this, col, pDescending);
			mIndexColumns.add(ic);
			mIndexColumnNames.add(pColumnName);
	}
	/**
	 * Ascending default: delegates with the descending flag set to false.
	 */
	public void addIndexColumn(String pColumnName) throws DuplicateColumnNameException {
			addIndexColumn(pColumnName, false);
	}
	
	@Override
	public ITable getTable() {
		return mTable;
	}

	@Override
	public String getIndexName() {
		return mIndexName;
	}

	@Override
	public boolean isUnique() {
		return mUnique;
	}

	@Override
	public List<IIndexColumn> getIndexColumns() {
		return mIndexColumns;
	}

	@Override
	public String getTableName() {
		return mTable.getTableName();
	}
	
}
