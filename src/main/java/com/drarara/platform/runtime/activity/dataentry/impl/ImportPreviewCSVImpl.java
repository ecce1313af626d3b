/*
 * Holds rows read from a CSV source for previewing an import. addRow copies each array of fields
 * into a row object that keeps the row index given by the caller. The column count is fixed when
 * the preview is created. Header lookup and text rendering are handed to ImportSourceSupport.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.platform.runtime.activity.dataentry.IImportPreview;
import com.drarara.platform.runtime.activity.dataentry.IImportPreviewRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the import preview API using CSV format
 */
class ImportPreviewCSVImpl implements IImportPreview {

	private List<IImportPreviewRow> mPreviewRows;

	/**
	 * Implementation of the import preview row API on the top of an array list
	 */
	public static class ImportPreviewRowCSVImpl implements IImportPreviewRow {

		/**
		 * Cells keep the order of the source fields; getCellStringValue throws
		 * IndexOutOfBoundsException for an index past the last cell.
		 */
		private ArrayList<String> mPreviewCells = new ArrayList<String>();
		private int mRowIndex;

		ImportPreviewRowCSVImpl(final List<String> pRow, int pNbColumns,
				int pRowIndex) {

			// The index is the one supplied by the caller, not this row's position in the preview
			// list.
			mRowIndex = pRowIndex;

			for (final String field : pRow) {
				mPreviewCells.add(field);
			}
		}

		@Override
		public String getCellStringValue(final int pColIndex) {
			return mPreviewCells.get(pColIndex);
		}

		@Override
		public int getRowIndex() {
			return mRowIndex;
		}
	}

	/**
	 * Reported as given; it is not compared with the number of cells in each row.
	 */
	private int mNbColumns = 0;

	public ImportPreviewCSVImpl(int pNbColumns) {

		mPreviewRows = new ArrayList<IImportPreviewRow>();

		mNbColumns = pNbColumns;
	}

	@Override
	public List<IImportPreviewRow> getRows() {
		return mPreviewRows;
	}

	@Override
	public int getNumberOfColumns() {
		return mNbColumns;
	}

	@Override
	public String getHeader(final boolean pUseHeader, int pColIndex) {
		return ImportSourceSupport.getHeader(this, pUseHeader, pColIndex);
	}

	/**
	 * The array's fields are copied into a new list, so later changes to the array do not affect
	 * the stored row.
	 */
	public void addRow(final String[] pRow, int pRowIndex) {

		final List<String> fieldList = new ArrayList<>();

		for (int i = 0; i < pRow.length; i++) {
			fieldList.add(pRow[i]);
		}

		mPreviewRows.add(new ImportPreviewRowCSVImpl(fieldList, mNbColumns,
				pRowIndex));

	}

	@Override
	public String toString() {
		return ImportSourceSupport.toString(this);
	}
}
