/*
 * Holds mutable settings for exporting translation bundles. They cover whether the base bundle is
 * written, how values are filled for keys without a translation (from the base bundle, from a
 * configurable tag text, or empty), which keys are exported, and the output encoding name. The
 * defaults are base bundle on, BASE_BUNDLE mode, EXPORT_ALL and UTF-8.
 */
package com.drarara.platform.md.core.modeledition;

public class TranslationExportOptions {

	private boolean mExportBaseBundle = true;
	public boolean isExportBaseBundle() {
		return mExportBaseBundle;
	}

	public void setExportBaseBundle(boolean pIncludeBaseBundleFile) {
		this.mExportBaseBundle = pIncludeBaseBundleFile;
	}

	public enum DefaultValueMode {
		BASE_BUNDLE, USER_DEFINED_TAG, EMPTY_VALUE
	}

	private DefaultValueMode mDefaultValueMode = DefaultValueMode.BASE_BUNDLE;
	public DefaultValueMode getDefaultValueMode() {
		return mDefaultValueMode;
	}

	public void setDefaultValueMode(DefaultValueMode pDefaultValueMode) {
		this.mDefaultValueMode = pDefaultValueMode;
	}

	/**
	 * Setters below store any value as given, including null, with no validation.
	 */
	private String mDefaultValueForTagMode = "<New Key TODO>";
	public String getDefaultValueForTagMode() {
		return mDefaultValueForTagMode;
	}

	public void setDefaultValueForTagMode(String pTagValueForForNewKeys) {
		this.mDefaultValueForTagMode = pTagValueForForNewKeys;
	}

	public enum KeysExportMode {
		EXPORT_ALL, EXPORT_ONLY_NEW, EXPORT_ALL_BUT_REMOVED
	}

	private KeysExportMode mKeysExportMode = KeysExportMode.EXPORT_ALL;
	public KeysExportMode getKeysExportMode() {
		return mKeysExportMode;
	}

	public void setKeysExportMode(KeysExportMode pKeysExportMode) {
		this.mKeysExportMode = pKeysExportMode;
	}

	/**
	 * Kept as a charset name string, unlike the import options, which hold a Charset object.
	 */
	private String mEncoding = "UTF-8";
    public String getEncoding() {
        return this.mEncoding;
    }

    public void setEncoding(String pEncoding) {
        this.mEncoding = pEncoding;
    }

}
