package com.drarara.platform.data.core.datamgr.sqlgen;

/**
 * Class defining the privileges to be queried.
 */

public class InternalRowLevelPrivQuery {

	/**
	 * If set to true, the row export privilege is queried.
	 */
	private boolean mQueryExportPriv = false;

	/**
	 * If set to true, the row create privilege is queried.
	 */
	private boolean mQueryCreatePriv = false;

	/**
	 * If set to true, the read privilege of the select expressions is queried.
	 */
	private boolean mQueryReadPriv = false;

	/**
	 * If set to true, the write privilege of the attributes is queried.
	 */
	private boolean mQueryWritePriv = false;

	/**
	 * If set to true, the data query engine result contains data-row for each readable entities. It
	 * is the default setting.
	 */
	private boolean mLimitToReadableRows = true;

	/**
	 * If set to true, the data query engine result contains data-row for each exportable entities
	 * only.
	 */
	private boolean mLimitToExportableRows = false;

	/**
	 * If set to true, the data query engine result contains data-row for each checkoutable entities
	 * only.
	 */
	private boolean mLimitToCheckoutableRows = false;

	/**
	 * By default no privilege is queried. Results are limited to readable rows only.
	 */
	public InternalRowLevelPrivQuery() {
		this(false, false, false, false);
	}
	
	/**
	 * The limit flags keep their field defaults here and can be changed only through the setters.
	 */
	public InternalRowLevelPrivQuery(final boolean pQueryRowExportPriv, final boolean pQueryRowCreatePriv, final boolean pQuerySelectExprReadPriv, final boolean pQueryAttrWritePriv) {
		super();
		mQueryExportPriv = pQueryRowExportPriv;
		mQueryCreatePriv = pQueryRowCreatePriv;
		mQueryReadPriv = pQuerySelectExprReadPriv;
		mQueryWritePriv = pQueryAttrWritePriv;
	}

	@Override
	public String toString() {
		// The limit flags are not included in this text.
		return new StringBuilder("RowLevelPrivQuery [queryExport=").append(mQueryExportPriv).append(", queryCreate=")
				.append(mQueryCreatePriv).append(", queryRead=").append(mQueryReadPriv).append(", queryWrite=")
				.append(mQueryWritePriv).append("]")
				.toString();
	}

	public boolean isQueryExportPriv() {
		return mQueryExportPriv;
	}

	public boolean isQueryCreatePriv() {
		return mQueryCreatePriv;
	}

	public boolean isQueryReadPriv() {
		return mQueryReadPriv;
	}

	public boolean isQueryWritePriv() {
		return mQueryWritePriv;
	}

	public boolean isLimitToReadableRows() {
		return mLimitToReadableRows;
	}

	/**
	 * Set limit to readable row configuration.
	 * 
	 * @param pLimit
	 *            : new value for the flag.
	 */
	public void setLimitToReadableRows(boolean pLimit) {
		this.mLimitToReadableRows = pLimit;
	}

	/**
	 * Set limit to exportable row configuration.
	 * 
	 * @param pLimit
	 *            : new value for the flag.
	 */
	public void setLimitToExportableRows(boolean pLimit) {
		this.mLimitToExportableRows = pLimit;
	}

	/**
	 * Set limit to checkoutable row configuration.
	 * 
	 * @param pLimit
	 *            : new value for the flag.
	 */
	public void setLimitToCheckoutableRows(boolean pLimit) {
		this.mLimitToCheckoutableRows = pLimit;
	}

	/**
	 * Returns true if the limit to exportable rows setting is set.
	 * 
	 * @return mLimitToExportableRows
	 */
	public boolean isLimitToExportableRows() {
		return mLimitToExportableRows;
	}

	/**
	 * Returns true if the limit to checkoutable rows setting is set.
	 * 
	 * @return mLimitToCheckoutableRows
	 */
	public boolean isLimitToCheckoutableRows() {
		return mLimitToCheckoutableRows;
	}
}
