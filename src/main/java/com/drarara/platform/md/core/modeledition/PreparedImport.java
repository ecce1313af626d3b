/*
 * Collects translation files for import, one content array per locale. It turns a chosen locale's
 * content into a translation bundle by parsing the bytes as Java properties text in an encoding
 * the caller gives. Sources are kept in an insertion-ordered list and in a map keyed by locale.
 * Adding a second source for the same locale replaces the map entry, so only the later content is
 * parsed, while the list keeps both.
 */
package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.runtime.model.logical.ITranslationBundle;
import com.drarara.mdm.runtime.model.logical.impl.TranslationBundleImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PreparedImport {

	/**
	 * One imported file: its locale, its original name, and its raw bytes. The bytes can be read
	 * only within this package.
	 */
	public static class ImportSource {
		private Locale mLocale;
		private String mOriginalFileName;
		private byte[] mContent;

		ImportSource(Locale pLocale, String pOriginalFileName, byte[] pContent) {
			mLocale = pLocale;
			mOriginalFileName = pOriginalFileName;
			mContent = pContent;
		}

		public Locale getLocale() {
			return mLocale;
		}

		public String getOriginalFileName() {
			return mOriginalFileName;
		}

		byte[] getContent() {
			return mContent;
		}

	}

	private List<ImportSource> mSources = new ArrayList<ImportSource>();

	/**
	 * Locale lookup used by getTranslationBundle. A later add for the same locale overwrites an
	 * earlier one.
	 */
	private Map<Locale, ImportSource> mSourcesByLocale = new HashMap<Locale, PreparedImport.ImportSource>();

	public Set<Locale> getAvailablesLocales() {

		// Returns the map's own key set, not a copy.
		return mSourcesByLocale.keySet();
	}

	public ITranslationBundle getTranslationBundle(Locale pLocale, String pEncoding) {

		ImportSource source = mSourcesByLocale.get(pLocale);
		// A locale with no added source is rejected with IllegalArgumentException.
		if (source == null) {
			throw new IllegalArgumentException("Locale not availabled"); //$NON-NLS-1$
		}
		Properties properties = new Properties();
		InputStreamReader reader;
		try {
			reader = new InputStreamReader(new ByteArrayInputStream(source.getContent()), pEncoding);
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name is wrapped in TranslationImportException, as are read
			// errors below.
			throw new TranslationImportException(e);
		}
		try {
			properties.load(reader);

			TranslationBundleImpl bundle = new TranslationBundleImpl(pLocale);
			// Every key and value pair from the properties is copied into the bundle.
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				bundle.putKey((String) entry.getKey(), (String) entry.getValue());
			}

			return bundle;
		} catch (IOException ex) {
			throw new TranslationImportException(ex);
		} finally {
			// The reader is closed quietly whether parsing succeeded or failed.
			IOUtil.closeQuietly(reader);
		}

	}

	/**
	 * Adds a locale source that has the been extracted
	 * 
	 * @param pLocale
	 * @param pContent
	 * @param pFileName
	 *            original file name
	 */
	public void add(Locale pLocale, byte[] pContent, String pFileName) {

		ImportSource importSource = new ImportSource(pLocale, pFileName, pContent);

		mSourcesByLocale.put(pLocale, importSource);
		mSources.add(importSource);
	}

	public List<ImportSource> getSources() {
		// Callers get a read-only view in the order the sources were added.
		return Collections.unmodifiableList(mSources);
	}
}
