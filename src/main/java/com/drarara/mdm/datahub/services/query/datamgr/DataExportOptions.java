package com.drarara.mdm.datahub.services.query.datamgr;

import com.drarara.mdm.runtime.data.DataValueFormatter;

import java.util.Locale;

/**
 * Base for export options. No field has a default, so every getter returns null until its setter
 * is called.
 */
@Deprecated
public abstract class DataExportOptions {
	
	/**
	 * Controls how reference values appear in an export.
	 */
	public enum ReferenceFormat {
		/**
		 * Export only the display name of a reference.
		 */
		REF_DISPLAY_NAME,
		
		/**
		 * Export only the id of a reference.
		 */
		REF_ID,

		/**
		 * Export id and display name of a reference.
		 */
		REF_ID_DISPLAY
	}

	public enum HeaderColFormat {
		ATTR_NAME,
		ATTR_LABEL	
	}
	
	/**
	 * Controls how complex-type values appear in an export.
	 */
	public enum ComplexTypeFormat {
		/**
		 * Export only the display name of a ComplexType.
		 */
		CT_DISPLAY_NAME,
		
		/**
		 * Export display name and details of a ComplexType.
		 */
		CT_DETAILED
	}		
	
	private Locale mLocale; 
	private HeaderColFormat mColumnFormat;
	private DataValueFormatter.LovFormat mLOVExportMode;
	private ReferenceFormat mReferenceFormat;
	private ComplexTypeFormat mComplexTypeFormat;
		
	/**
	 * Protected, so only subclasses such as CSVDataExportOptions create instances.
	 */
	protected DataExportOptions() {}
	
	public HeaderColFormat getColumnFormat() {
		return mColumnFormat;
	}
	
	public void setColumnFormat(HeaderColFormat pColumnFormat) {
		mColumnFormat = pColumnFormat;
	}

	public DataValueFormatter.LovFormat getLOVExportMode() {
		return mLOVExportMode;
	}
	public void setLOVExportMode(DataValueFormatter.LovFormat pLOVExportMode) {
		this.mLOVExportMode = pLOVExportMode;
	}
	
	public ReferenceFormat getReferenceFormat() {
		return mReferenceFormat;
	}

	public void setReferenceFormat(ReferenceFormat pReferenceFormat) {
		this.mReferenceFormat = pReferenceFormat;
	}	
	
	public ComplexTypeFormat getComplexTypeFormat() {
		return mComplexTypeFormat;
	}

	public void setComplexTypeFormat(ComplexTypeFormat pComplexTypeFormat) {
		this.mComplexTypeFormat = pComplexTypeFormat;
	}	

	public void setLocale(Locale pLocale) {
		mLocale = pLocale;
	}
	
	public Locale getLocale() {
		return mLocale;
	}
	

}
