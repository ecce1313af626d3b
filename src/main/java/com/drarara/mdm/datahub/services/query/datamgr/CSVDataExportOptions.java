/*
 * Mutable CSV-specific export settings layered on the common export options. Encoding defaults to
 * "UTF-8", the field separator to ";" and the record separator to carriage return plus line feed.
 * The date, date-time and decimal settings start as null until set. No setter checks its input, so
 * any of these values, including null, can be stored.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

public class CSVDataExportOptions extends DataExportOptions {
	private String mEncoding = "UTF-8";
	private String mFieldSeparator = ";";
	private String mRecordSeparator = "\r\n";		
	private String mDateTimeFormat;
	private String mDateFormat;
	private String mDecimalSeparator; 
	
	public String getEncoding() {
		return mEncoding;
	}
	
	public void setEncoding(String pEncoding) {
		mEncoding = pEncoding;
	}

	public String getFieldSeparator() {
		return mFieldSeparator;
	}

	public void setFieldSeparator(String pFieldSeparator) {
		this.mFieldSeparator = pFieldSeparator;
	}

	public String getRecordSeparator() {
		return mRecordSeparator;
	}
	
	public void setRecordSeparator(String pLineSeparator) {
		mRecordSeparator = pLineSeparator;
	}	

	public void setDecimalSeparator(String pDecimalSeparator) {
		this.mDecimalSeparator = pDecimalSeparator;
	}	

	public String getDateTimeFormat() {
		return mDateTimeFormat;
	}	

	public String getDateFormat() {
		return mDateFormat;
	}

	public String getDecimalSeparator() {
		return mDecimalSeparator;
	}

	public void setDateFormat(String pDateFormat) {
		this.mDateFormat = pDateFormat;
	}
	
	public void setDateTimeFormat(String pDateTimeFormat) {
		this.mDateTimeFormat = pDateTimeFormat;
	}	
}
