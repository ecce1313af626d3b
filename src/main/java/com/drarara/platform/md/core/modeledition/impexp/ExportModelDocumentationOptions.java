package com.drarara.platform.md.core.modeledition.impexp;

import java.util.Locale;

/**
 * Exported Model Documentation Options
 * 
 */
public class ExportModelDocumentationOptions {
	
	/**
	 * By default all three documentation sets are produced, in English, as UTF-8. The export
	 * passes this encoding name to String.getBytes, so it must name a charset the JVM supports.
	 */
	private String mEncoding = "UTF-8";
	private Locale mLocale = Locale.ENGLISH;
	private boolean mDocSetLogical = true;
	private boolean mDocSetApplications = true;
	private boolean mDocSetPhysical = true;
	
	public ExportModelDocumentationOptions() {
		super();
	}

	/**
	 * @return if should generate the physical model declaration section
	 */
	public boolean isDocSetPhysical() {
		return mDocSetPhysical;
	}

	/**
	 * @param pDocSetPhysical set to true if should generate the physical model declaration section
	 */
	public void setDocSetPhysical(boolean pDocSetPhysical) {
		this.mDocSetPhysical = pDocSetPhysical;
	}

	/**
	 * @return if should generate the logical model declaration section
	 */
	public boolean isDocSetLogical() {
		return mDocSetLogical;
	}

	/**
	 * @param pDocSetLogical set to true if should generate the logical model declaration section
	 */
	public void setDocSetLogical(boolean pDocSetLogical) {
		this.mDocSetLogical = pDocSetLogical;
	}

	/**
	 * @return if should generate the Data Access model declaration section
	 */
	public boolean isDocSetApplications() {
		return mDocSetApplications;
	}

	/**
	 * @param pDocSetApplications set to true if should generate the Data Access model declaration section
	 */
	public void setDocSetApplications(boolean pDocSetApplications) {
		this.mDocSetApplications = pDocSetApplications;
	}
	
	public Locale getLocale() {
		return mLocale;
	}

	/**
	 * The parameter shadows the field name, so the assignment reaches the field only through this.
	 */
	public void setLocale(Locale mLocale) {
		this.mLocale = mLocale;
	}

	/**
	 * @return char set encoding
	 */
	public String getEncoding() {
		return mEncoding;
	}

	/**
	 * @param pEncoding char set encoding
	 */
	public void setEncoding(String pEncoding) {
		this.mEncoding = pEncoding;
	}	
}
