package com.drarara.platform.md.core.modeledition;

/**
 * Defaults: include the base bundle, export all keys, fill missing values from the base bundle,
 * and write UTF-8.
 */
public class TranslationExportOptions {

	/**
	 * Chooses the keys written per locale: base keys plus the locale's own keys, base keys missing
	 * from the locale, or base keys only.
	 */
	public enum KeysExportMode{ 
		EXPORT_ALL,
		EXPORT_ONLY_NEW,
		EXPORT_ALL_BUT_REMOVED; 
	};

	/**
	 * Chooses the value written for a key that the exported locale bundle lacks.
	 */
	public enum DefaultValueMode{
		BASE_BUNDLE,
		USER_DEFINED_TAG,
		EMPTY_VALUE
	
	}

	private boolean mExportBaseBundle = true;
	private KeysExportMode mKeysExportMode = KeysExportMode.EXPORT_ALL;
	private DefaultValueMode mDefaultValueMode = DefaultValueMode.BASE_BUNDLE;
	private String mDefaultValueForTagMode = "<New Key TODO>";
	private String mEncoding = "UTF-8";

	public boolean isExportBaseBundle() {
		return mExportBaseBundle;
	}

	/**
	 * @param pIncludeBaseBundleFile whether {@code true} base bundle should be
	 *            included in the generated zip file
	 */
	public void setExportBaseBundle(boolean pIncludeBaseBundleFile) {
		this.mExportBaseBundle = pIncludeBaseBundleFile;
	}
	
	/**
	 * @return the defaultValueMode
	 */
	public DefaultValueMode getDefaultValueMode() {
		return mDefaultValueMode;
	}
	
	/**
	 * @param pDefaultValueMode the defaultValueMode to set
	 */
	public void setDefaultValueMode(DefaultValueMode pDefaultValueMode) {
		mDefaultValueMode = pDefaultValueMode;
	}

	/**
	 * @return the default value used for new keys in tag mode
	 */
	public String getDefaultValueForTagMode() {
		return mDefaultValueForTagMode;
	}

	/**
	 * @param pTagValueForForNewKeys the default value used for new keys in tag mode
	 */
	public void setDefaultValueForTagMode(String pTagValueForForNewKeys) {
		this.mDefaultValueForTagMode = pTagValueForForNewKeys;
	}

	/**
	 * @return the keys export mode
	 */
	public KeysExportMode getKeysExportMode() {
		return mKeysExportMode;
	}

	/**
	 * @param pKeysExportMode the keys export mode to set
	 */
	public void setKeysExportMode(KeysExportMode pKeysExportMode) {
		this.mKeysExportMode = pKeysExportMode;
	}
	
	public String getEncoding() {
		return mEncoding;
	}

	/**
	 * Used as a charset name for the export writer; an unsupported name fails the export with an
	 * IOException.
	 */
	public void setEncoding(String pEncoding) {
		mEncoding = pEncoding;
	}
	
}
