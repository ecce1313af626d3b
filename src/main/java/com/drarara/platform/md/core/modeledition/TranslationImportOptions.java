/*
 * Holds settings for importing translations: whether keys missing from the imported data are
 * cleaned up (default true), the charset used to read the input (default UTF-8), and an optional
 * set of locales to import.
 */
package com.drarara.platform.md.core.modeledition;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;

public class TranslationImportOptions {

	private boolean cleanupNonExistingKeys = true;
	private Charset encoding = StandardCharsets.UTF_8;
	/**
	 * Stays null unless setLocalesToImport is called; the getter returns the same reference it was
	 * given.
	 */
	private Set<Locale> localesToImport;

	public TranslationImportOptions() {
		super();
	}

	/**
	 * Routes the charset through the setter, so a null argument replaces the UTF-8 default with
	 * null.
	 */
	public TranslationImportOptions(Charset pEncoding) {
		super();
		this.setEncoding(pEncoding);
	}

	public boolean isCleanupNonExistingKeys() {
		return cleanupNonExistingKeys;
	}

	public void setCleanupNonExistingKeys(boolean cleanupNonExistingKeys) {
		this.cleanupNonExistingKeys = cleanupNonExistingKeys;
	}

	public Set<Locale> getLocalesToImport() {
		return localesToImport;
	}

	public void setLocalesToImport(Set<Locale> localesToImport) {
		this.localesToImport = localesToImport;
	}

	public Charset getEncoding() {
		return encoding;
	}

	public void setEncoding(Charset encoding) {
		this.encoding = encoding;
	}
}
