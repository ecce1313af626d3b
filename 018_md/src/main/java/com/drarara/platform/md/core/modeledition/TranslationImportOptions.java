/*
 * Holds the settings for a translation import: whether keys that no longer exist are cleaned up
 * (on by default), which locales to import (null until set) and the character encoding, which is
 * UTF-8 unless changed.
 */
package com.drarara.platform.md.core.modeledition;

import java.util.Locale;
import java.util.Set;

public class TranslationImportOptions {

	private boolean mCleanupNonExistingKeys = true;
	private Set<Locale> mLocalesToImport;
	private String mEncoding = "UTF-8";
	
	public TranslationImportOptions() {
		super();
	}

	/**
	 * Routes the argument through setEncoding, so passing null replaces the UTF-8 default with
	 * null.
	 */
	public TranslationImportOptions(String encoding) {
		super();
		this.setEncoding(encoding);
	}
	
	public boolean isCleanupNonExistingKeys() {
		return mCleanupNonExistingKeys;
	}
	public void setCleanupNonExistingKeys(boolean pCleanupNonExistingKeys) {
		this.mCleanupNonExistingKeys = pCleanupNonExistingKeys;
	}
	public Set<Locale> getLocalesToImport() {
		return mLocalesToImport;
	}
	public void setLocalesToImport(Set<Locale> pLocalesToImport) {
		this.mLocalesToImport = pLocalesToImport;
	}

	public String getEncoding() {
		return mEncoding;
	}

	public void setEncoding(String pEncoding) {
		this.mEncoding = pEncoding;
	}
	 
		
}
