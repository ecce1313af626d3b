/*
 * Holds one page of query results together with the query and page criteria that produced it, and
 * works out navigation from those criteria alone. Rows are appended with addRow while a result set
 * is read, and are exposed only through a read-only view.
 */
package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.drarara.mdm.datahub.services.query.datamgr.IDataPage;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.Query;
import com.drarara.mdm.runtime.commons.PageCriteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataPage implements IDataPage {

	private PageCriteria mPageCriteria;

	private Query mQuery;

	private List<IDataRow> mRows = new ArrayList<>();

	/**
	 * This is a live view over mRows, so rows added after getRows is called still appear through
	 * it.
	 */
	private List<IDataRow> mUnmodifiable = Collections.unmodifiableList(mRows);

	protected DataPage(Query pQuery, PageCriteria pPageCriteria) {
		mQuery = pQuery;
		mPageCriteria = pPageCriteria;
	}

	@Override
	public Query getQuery() {
		return mQuery;
	}

	@Override
	public PageCriteria getPageCriteria() {
		return mPageCriteria;
	}

	@Override
	public List<IDataRow> getRows() {
		return mUnmodifiable;
	}

	public void addRow(IDataRow pRow) {
		mRows.add(pRow);
	}

	@Override
	public boolean hasNextPage(long pTotalRowCount) {
		// For example, with endIndex 9, a total of 11 gives true because 11 > 10, and a total of
		// 10 gives false.
		if (pTotalRowCount > getPageCriteria().getEndIndex() + 1L) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean hasPreviousPage() {
		if (getPageCriteria().getStartIndex() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public PageCriteria getNextPageCriteria() {
		// The next page starts right after the current end index and keeps the same size.
		return new PageCriteria(getPageCriteria().getEndIndex() + 1L, getPageCriteria().getPageSize());
	}

	@Override
	public PageCriteria getPreviousPageCriteria() {
		// The previous page starts one page size earlier: a start of 20 with a size of 10 gives a
		// start of 10.
		return new PageCriteria(getPageCriteria().getStartIndex() - getPageCriteria().getPageSize(),
				getPageCriteria().getPageSize());
	}
}
