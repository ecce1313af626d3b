/*
 * Holds the Excel file format chosen for a data export, XLSX unless another is given; each format
 * knows its file extension.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

/**
 * 
 * Options of an Excel data export.
 * 
 */
public class ExcelDataExportOptions extends DataExportOptions {

	public enum ExcelFormat {
		XLSX(".xlsx"), XLS(".xls");

		private String mExtension;

		private ExcelFormat(String pExtension) {
			mExtension = pExtension;
		}

		public String getFileExtension() {
			return mExtension;
		}
	}

	private ExcelFormat mExportFormat;

	public ExcelDataExportOptions() {
		this(ExcelFormat.XLSX);
	}

	/**
	 * The format is stored without a null check, so getExportFormat can return null.
	 */
	public ExcelDataExportOptions(final ExcelFormat pExportFormat) {
		mExportFormat = pExportFormat;
	}

	public ExcelFormat getExportFormat() {
		return mExportFormat;
	}
}
