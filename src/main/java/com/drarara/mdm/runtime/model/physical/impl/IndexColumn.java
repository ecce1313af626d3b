/*
 * Links one table column into an index together with its sort direction. The index name is read
 * through the index rather than stored.
 */
package com.drarara.mdm.runtime.model.physical.impl;

import com.drarara.mdm.runtime.model.physical.IColumn;
import com.drarara.mdm.runtime.model.physical.IIndex;
import com.drarara.mdm.runtime.model.physical.IIndexColumn;

public class IndexColumn implements IIndexColumn {
	
	private IIndex mIndex;
	private IColumn mColumn;
	private boolean mDescending;

	IndexColumn(IIndex pIndex, IColumn pColumn, boolean pDescending) {
		this.mIndex = pIndex;
		this.mColumn = pColumn;
		this.mDescending = pDescending;
	}
	
	@Override
	public IIndex getIndex() {
		return mIndex;
	}

	@Override
	public IColumn getColumn() {
		return mColumn;
	}

	/**
	 * True when this column sorts descending within the index. It is fixed at construction.
	 */
	public boolean isDescending() {
		return mDescending;
	}

    public String getIndexName() {
        return mIndex.getIndexName();
    }


}
