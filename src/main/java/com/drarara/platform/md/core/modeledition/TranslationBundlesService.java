/*
 * Manages the translations stored on one model edition: it loads the edition by ID through a
 * repository work unit, lazily builds the logical model to get the base bundle, and caches
 * per-locale bundles built from the edition's stored values. Export writes a zip with one
 * properties file per locale, choosing keys and default values from the export options. Import
 * first turns a zip or single properties file into a PreparedImport, then writes its values into
 * the edition's translations inside a new work unit. Every method that persists calls refreshCache
 * afterwards, so the cached edition, model and bundles are rebuilt on next use.
 */
package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.io.ZipFileUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.platform.translation.ITranslationBundle;
import com.drarara.mdm.platform.translation.PreparedImport;
import com.drarara.mdm.platform.translation.TranslationBundleImpl;
import com.drarara.mdm.platform.translation.TranslationImportException;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.md.core.metadata.NextGenModelAccessService;
import com.drarara.platform.md.core.runtime.LogicalModelFactory;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;
import com.drarara.platform.repository.domain.repository.ModelEditionI18nValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class TranslationBundlesService {

	/**
	 * File names follow "translations_<locale>.properties", or "translations.properties" for the
	 * base bundle.
	 */
	private static final String PROPERTIES_EXT = ".properties";
	private static final String PROPERTIES_BASE_NAME = "translations"; // NOSONAR

	private ModelRealmFactory mModelRealmFactory;
	private IWorkUnitFactory mRepoWUFactory;
	/**
	 * Built on first use by getLogicalModel and reset to null by refreshCache.
	 */
	private IModel mLogicalModel;
	/**
	 * Read-only snapshot loaded by refreshCache; updates load their own copy of the edition in a
	 * separate work unit.
	 */
	private ModelEdition mModelEdition;
	private String mUser;
	private LogicalModelFactory mRuntimeModelFactory;
	/**
	 * A null value records that the locale has no stored translation, which containsKey
	 * distinguishes from an uncached locale.
	 */
	private Map<Locale, ITranslationBundle> mBundlesCache = new HashMap<Locale, ITranslationBundle>();
	private com.drarara.commons.mda.objmgr.IDValue mModelEditionIDValue;

	/**
	 * Compares the key set of one locale's bundle against the base bundle's keys.
	 */
	public static class TranslationBundleStats {

		private Set<String> mNewKeys;
		private boolean mNew;
		private Set<String> mRemovedKeys;
		private Locale mLocale;
		private HashSet<String> mDefinedKeys;

		/**
		 * For example, base {a,b,c} and current {b,c,d} give new keys {a}, removed keys {d} and
		 * defined keys {b,c}.
		 */
		public TranslationBundleStats(Locale pLocale, boolean pNew, Set<String> pBaseBundleKeys,
				Set<String> pCurrentBundleKeys) {
			mLocale = pLocale;
			mNew = pNew;
			mNewKeys = new HashSet<String>(pBaseBundleKeys);
			mNewKeys.removeAll(pCurrentBundleKeys);

			mRemovedKeys = new HashSet<String>(pCurrentBundleKeys);
			mRemovedKeys.removeAll(pBaseBundleKeys);

			// Defined keys are the current keys that still exist in the base bundle.
			mDefinedKeys = new HashSet<String>(pCurrentBundleKeys);
			mDefinedKeys.removeAll(mRemovedKeys);
		}

		public boolean isNew() {
			return mNew;
		}

		public int getNewKeysCount() {
			return mNewKeys.size();
		}

		public Set<String> getNewKeys() {
			return mNewKeys;
		}

		public int getDefinedKeysCount() {
			return mDefinedKeys.size();
		}

		public int getRemovedKeysCount() {
			return mRemovedKeys.size();
		}

		public Set<String> getRemovedKeys() {
			return mRemovedKeys;
		}

		public Locale getLocale() {
			return mLocale;
		}

		@Override
		public String toString() {
			return mLocale.toString();
		}
	}

	/**
	 * Ends with refreshCache so the edition is loaded before any other method reads mModelEdition.
	 */
	TranslationBundlesService(ModelRealmFactory pModelRealmFactory, IWorkUnitFactory pRepoWUFactory,
			IDValue pModelEditionIDValue, String pUser, DesignTimeComponentRegistryService componentRegistryService,
			DashboardDomainService dashboardDomainService, NextGenModelAccessService nextGenModelAccessService) {
		mModelRealmFactory = pModelRealmFactory;
		mRepoWUFactory = pRepoWUFactory;
		mUser = pUser;

		mRuntimeModelFactory = LogicalModelFactory.completeFactory(componentRegistryService, dashboardDomainService, nextGenModelAccessService);
		mModelEditionIDValue = pModelEditionIDValue;

		refreshCache();
	}

	/**
	 * Reloads the edition in a short-lived work unit and drops the model and bundles derived from
	 * the previous snapshot.
	 */
	public void refreshCache() {
		IWorkUnit wu = mRepoWUFactory.createWorkUnit(mUser);
		try {
			mModelEdition = wu.getObjectByID(ModelEdition.class, mModelEditionIDValue);
		} finally {
			wu.close();
		}
		mLogicalModel = null;
		mBundlesCache.clear();
	}

	/**
	 * Opens a work unit on the realm of this edition, builds the runtime model for its branch and
	 * edition, and keeps it until the next refreshCache.
	 */
	private IModel getLogicalModel() {
		if (mLogicalModel == null) {
			IWorkUnitFactory modelWUMgr = mModelRealmFactory.createRealm(mModelEdition);
			IWorkUnit modelWU = modelWUMgr.createWorkUnit(mUser, null);
			try {
				Model model = ModelRealm.getModel(modelWU, mModelEdition.getModelUUID());
				mLogicalModel = mRuntimeModelFactory.buildModel(model, mModelEdition.getBranchID(),
						mModelEdition.getEditionID());
			} finally {
				modelWU.close();
			}
		}
		return mLogicalModel;
	}

	/**
	 * When the locale has no stored translation, every base key counts as new and isNew returns
	 * true.
	 */
	public TranslationBundleStats getBundleStats(Locale pLocale) {
		ITranslationBundle transBundle = getTranslationBundle(pLocale);
		if (transBundle == null) {
			return new TranslationBundleStats(pLocale, true, getBaseBundle().getKeys(), Collections.EMPTY_SET);
		} else {
			return new TranslationBundleStats(pLocale, false, getBaseBundle().getKeys(), transBundle.getKeys());
		}
	}

	/**
	 * Misses are cached too, so a second call for an absent locale returns null without asking the
	 * edition again.
	 */
	private ITranslationBundle getTranslationBundle(Locale pLocale) {
		if (mBundlesCache.containsKey(pLocale)) {
			return mBundlesCache.get(pLocale);
		}
		ModelEditionI18n i18n = mModelEdition.getTranslation(pLocale);
		if (i18n != null) {
			ITranslationBundle bundle = createTranslationBundle(i18n);
			mBundlesCache.put(pLocale, bundle);
			return bundle;
		}
		mBundlesCache.put(pLocale, null);
		return null;
	}

	public static ITranslationBundle createTranslationBundle(ModelEditionI18n pMETranslation) {
		TranslationBundleImpl transBundle = new TranslationBundleImpl(pMETranslation.getLocale());
		for (ModelEditionI18nValue value : pMETranslation.getValues()) {
			transBundle.putKey(value.getKey(), value.getValue());
		}
		return transBundle;
	}

	private ITranslationBundle getBaseBundle() {		
		return getLogicalModel().getBaseTranslationBundle();
	}

	/**
	 * With model name M, branch B and edition E this gives "M_B_E_i18n.zip".
	 */
	public String getExportFileName() {
		return getBaseFileName() + "_i18n.zip";
	}

	private String getBaseFileName() {
		return mModelEdition.getModelName() + "_" + mModelEdition.getBranchID() + "_" + mModelEdition.getEditionID();
	}

	/**
	 * For example Locale.FRANCE gives "translations_fr_FR.properties" and Locale.ROOT gives
	 * "translations.properties"; a locale whose language, country and variant are all empty also
	 * gets no suffix.
	 */
	public static String getPropertyFileName(Locale pLocale) {
		StringBuilder sb = new StringBuilder(PROPERTIES_BASE_NAME);
		String language = pLocale.getLanguage();
		String country = pLocale.getCountry();
		String variant = pLocale.getVariant();

		if (pLocale != Locale.ROOT) {
			if (StringUtils.hasLength(language) || StringUtils.hasLength(country) || StringUtils.hasLength(variant)) {
				sb.append('_').append(pLocale.toString());
			}
		}
		sb.append(PROPERTIES_EXT);
		return sb.toString();
	}

	/**
	 * Writes one zip entry per distinct locale, with the base bundle first when requested; the
	 * exported set skips repeated locales, since ZipOutputStream rejects a second entry with the
	 * same name.
	 */
	public void exportTranslationBundles(List<Locale> pLocales, OutputStream pOutputStream,
			TranslationExportOptions pExportOptions) throws IOException {
		ZipOutputStream zipOuputStream = new ZipOutputStream(pOutputStream);
		try {
			List<Locale> localesToExport = new ArrayList<Locale>(pLocales);
			if (pExportOptions.isExportBaseBundle()) {
				// add the base bundle to the list of locale to export
				localesToExport.add(0, Locale.ROOT);
			}
			Set<Locale> exported = new HashSet<>();
			for (Locale locale : localesToExport) {

				if (!exported.contains(locale)) {
					// export one file per locale
					zipOuputStream.putNextEntry(new ZipEntry(getPropertyFileName(locale)));
					export(locale, zipOuputStream, pExportOptions);
					zipOuputStream.closeEntry();
					exported.add(locale);
				}
			}

		} finally {
			// Closing the zip writes its central directory and also closes pOutputStream.
			zipOuputStream.close();
		}
	}

	private void export(Locale pLocale, OutputStream pOutputStream, TranslationExportOptions pExportOptions)
			throws IOException {
		// Retrieve the properties to export
		ITranslationBundle bundleToExport = null;
		ITranslationBundle baseBundle = getBaseBundle();
		// Locale.ROOT is the marker for the base bundle, as added by exportTranslationBundles.
		if (pLocale == Locale.ROOT) {
			bundleToExport = getBaseBundle();
		} else {
			bundleToExport = getTranslationBundle(pLocale);
			if (bundleToExport == null) {
				// No existing bundle, must create a new one
				bundleToExport = new TranslationBundleImpl(pLocale);
			}
		}

		Set<String> keySetToExport = new HashSet<>();

		// Get the list of keys to export
		switch (pExportOptions.getKeysExportMode()) {
		case EXPORT_ALL:
			// export all keys
			keySetToExport.addAll(baseBundle.getKeys());
			keySetToExport.addAll(bundleToExport.getKeys());
			break;
		case EXPORT_ONLY_NEW:
			// export keys not existing in target bundle
			keySetToExport.addAll(baseBundle.getKeys());
			keySetToExport.removeAll(bundleToExport.getKeys());
			break;
		case EXPORT_ALL_BUT_REMOVED:
			// Do not export keys removed
			keySetToExport.addAll(baseBundle.getKeys());
			break;
		}

		// Sort the list of keys
		List<String> sortedKeyList = new ArrayList<String>(keySetToExport);
		Collections.sort(sortedKeyList);

		// Prepare the export depending on the selected default value mode
		INewKeyDefaultValueProvider defaultValProvider = getDefaultValueProvider(pExportOptions);

		// Export properties
		Properties properties = new Properties();
		for (String key : sortedKeyList) {
			// Existing translations keep their value; only keys taken from the base bundle can be
			// missing here.
			if (bundleToExport.containsKey(key)) {
				// We export the key/value with the previous value
				properties.setProperty(key, bundleToExport.getValue(key));
			} else {
				// the related key does not exists in the locale. Provide a
				// default value
				properties.setProperty(key, defaultValProvider.getDefaultValue(key));
			}
		}

		// Store the properties into the output stream.
		OutputStreamWriter writer = new OutputStreamWriter(pOutputStream, pExportOptions.getEncoding());
		try {
			String encodingComment = MessageFormat.format("Property files exported using {0} encoding.",
					pExportOptions.getEncoding());
			// Properties.store writes the comment and a timestamp line as a header, and the writer
			// applies the chosen encoding to every character.
			properties.store(writer, encodingComment);
		} finally {
			// flush only: the underlying zip stream must stay open
			writer.flush();
		}
	}

	/**
	 * BASE_BUNDLE copies the base text, USER_DEFINED_TAG gives the same configured tag for every
	 * key, and EMPTY_VALUE gives an empty string.
	 */
	private INewKeyDefaultValueProvider getDefaultValueProvider(TranslationExportOptions pExportOptions) {
		switch (pExportOptions.getDefaultValueMode()) {
		case BASE_BUNDLE:
			return new INewKeyDefaultValueProvider() {
				@Override
				public String getDefaultValue(String pKey) {
					return getBaseBundle().getValue(pKey);
				}
			};
		case USER_DEFINED_TAG:
			return new INewKeyDefaultValueProvider() {
				@Override
				public String getDefaultValue(String pKey) {
					return pExportOptions.getDefaultValueForTagMode();
				}
			};
		case EMPTY_VALUE:
			return new INewKeyDefaultValueProvider() {
				@Override
				public String getDefaultValue(String pKey) {
					return "";
				}
			};
		}
		// Never goes there
		throw new RuntimeException("Unexpected value");
	}

	/**
	 * Deletes stored values whose key is absent from the base bundle, only for the given locales,
	 * on a fresh copy of the edition loaded in its own work unit.
	 */
	public void cleanupRemovedKeys(Collection<Locale> pLocales) {
		ITranslationBundle baseBundle = getBaseBundle();
		IWorkUnit wu = mRepoWUFactory.createWorkUnit(mUser);
		try {
			ModelEdition modelEditionForUpdate = wu.getObjectByID(ModelEdition.class, mModelEditionIDValue);
			for (ModelEditionI18n trans : modelEditionForUpdate.getTranslations()) {
				if (pLocales.contains(trans.getLocale())) {
					// Iterates over a copy because removeModelEditionI18nValue changes the list
					// being read.
					List<ModelEditionI18nValue> values = new ArrayList<ModelEditionI18nValue>(trans.getValues());
					for (ModelEditionI18nValue transValue : values) {
						if (!baseBundle.containsKey(transValue.getKey())) {
							trans.removeModelEditionI18nValue(transValue);
						}
					}
				}
			}
			wu.persist();
		} finally {
			wu.close();
		}
		// Rebuilds the cache so later reads see the persisted removals.
		refreshCache();
	}

	/**
	 * Applies the cleanup to every locale that has a stored translation on the cached edition.
	 */
	public void cleanupRemovedKeys() {
		cleanupRemovedKeys(getExistingLocales());
	}

	private List<Locale> getExistingLocales() {
		List<Locale> locales = new ArrayList<Locale>();
		for (ModelEditionI18n translation : mModelEdition.getTranslations()) {
			locales.add(translation.getLocale());
		}
		return locales;
	}

	/**
	 * A single file must be named with a locale suffix; "translations.properties" yields no locale
	 * and is rejected like any other unrecognised name.
	 */
	public PreparedImport prepareImport(InputStream pInputStream, String pFileName) {
		if (pFileName.endsWith(".zip")) {
			return prepareImportFromZip(pInputStream);
		} else if (pFileName.endsWith(PROPERTIES_EXT)) {
			Locale locale = getLocaleFromPropertyFileName(pFileName);
			if (locale == null) {
				throw TranslationImportException.invalidImportFileException();
			}
			return prepareImportFromPropertyFile(pInputStream, locale, pFileName);
		}
		throw TranslationImportException.invalidImportFileException();
	}

	/**
	 * Entries whose names do not parse to a locale are skipped; names are matched with their full
	 * path inside the archive, and any IOException is wrapped in TranslationImportException.
	 */
	public PreparedImport prepareImportFromZip(InputStream pInputStream) {
		PreparedImport preparedImport = new PreparedImport();
		try {
			try (InputStream is = ZipFileUtils.isSecured(pInputStream)) {
				ZipInputStream zis = new ZipInputStream(is);
				ZipEntry ze;
				while ((ze = zis.getNextEntry()) != null) {
					// skip the directories
					if (!ze.isDirectory()) {
						String fileName = ze.getName();
						Locale locale = getLocaleFromPropertyFileName(fileName);
						if (locale != null) {
							ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
							readEntryToOutputSream(zis, ze, outputStream);
							preparedImport.add(locale, outputStream.toByteArray(), fileName);
						}
					}
					zis.closeEntry();
				}
				IOUtil.closeQuietly(zis);
			}
		} catch (IOException ex) {
			throw new TranslationImportException(ex);
		}
		return preparedImport;
	}

	/**
	 * read the current zip entry's content into byte stream
	 * 
	 * @param pZis
	 *            the current zip stream
	 * @param pZe
	 *            the current entry
	 * @param pOutputStream
	 *            the output stream to write into
	 * @throws IOException
	 */
	private void readEntryToOutputSream(ZipInputStream pZis, ZipEntry pZe, OutputStream pOutputStream)
			throws IOException {
		// Copies in 2048-byte chunks; read returns -1 at the end of the current entry, not of the
		// whole archive.
		byte[] data = new byte[2048];
		int count;
		// Copy the entry content to the output stream.
		while ((count = pZis.read(data, 0, data.length)) != -1) {
			pOutputStream.write(data, 0, count);
		}
		pOutputStream.flush();
	}

	/**
	 * matches the file name and return the locale it contains.
	 * 
	 * @param pPropertyFileName
	 *            the property file to check.
	 * @return the locale the file may contain or <code>null</code>.
	 */
	public Locale getLocaleFromPropertyFileName(String pPropertyFileName) {
		// For "translations_fr_FR.properties" (length 29) startIdx is 13 and endIdx is 18, giving
		// "fr_FR"; for "translations.properties" endIdx 12 is below startIdx and null is returned.
		if (!pPropertyFileName.endsWith(PROPERTIES_EXT)) {
			return null;
		}
		if (!pPropertyFileName.startsWith(PROPERTIES_BASE_NAME)) {
			return null;
		}
		// Skips the base name and the one character after it.
		int startIdx = PROPERTIES_BASE_NAME.length() + 1;
		int endIdx = pPropertyFileName.length() - PROPERTIES_EXT.length();
		if (endIdx > startIdx) {
			String localeName = pPropertyFileName.substring(startIdx, endIdx);
			try {
				// An unparsable suffix results in null rather than an exception.
				return ConversionUtils.convertStringToLocale(localeName);
			} catch (RuntimeException e) {
				return null;
			}

		}
		return null;
	}

	public PreparedImport prepareImportFromPropertyFile(InputStream pInputStream, Locale pLocale, String pFileName) {
		PreparedImport preparedImport = new PreparedImport();
		// Reads the whole stream into memory under the caller-supplied locale.
		preparedImport.add(pLocale, IOUtil.toByteArray(pInputStream), pFileName);
		return preparedImport;
	}

	/**
	 * Uses a LazySemProgressMonitor for callers that do not track progress.
	 */
	public void importTranslationBundles(PreparedImport pPreparedImport, TranslationImportOptions pImportOptions) {
		importTranslationBundles(pPreparedImport, pImportOptions, new LazySemProgressMonitor());
	}
	
	/**
	 * Existing translations for the selected locales are updated first, then locales with no
	 * stored translation get a new one; cancellation is checked before each translation and the
	 * thrown exception skips persist and refreshCache.
	 */
	public void importTranslationBundles(PreparedImport pPreparedImport, TranslationImportOptions pImportOptions, ISemProgressMonitor pMonitor) {
		pMonitor.beginJob(Messages.getString("TranslationBundleService_ImportTranslationBundlesJobName", pMonitor.getLocale()),
				-1);
		try {
			Set<Locale> localesToImport = new HashSet<Locale>(pPreparedImport.getAvailableLocales());
			// A null filter imports every locale found in the prepared import.
			if (pImportOptions.getLocalesToImport() != null) {
				localesToImport.retainAll(pImportOptions.getLocalesToImport());
			}
			// The base bundle comes from the model and is never written as a translation.
			localesToImport.remove(Locale.ROOT);
			if(localesToImport.isEmpty()) {
				// The finally block still calls pMonitor.done on this early return.
				return;
			}
			// Taken from the cached model before the update work unit is opened.
			ITranslationBundle baseBundle = getBaseBundle();
			IWorkUnit wu = mRepoWUFactory.createWorkUnit(mUser);
			try {
				ModelEdition modelEditionForUpdate = wu.getObjectByID(ModelEdition.class, mModelEditionIDValue);
				for (ModelEditionI18n trans : modelEditionForUpdate.getTranslations()) {
					if(pMonitor.isCanceled()) {
						throw new OperationCanceledException();
					}
					Locale locale = trans.getLocale();

					if (locale != null && localesToImport.contains(locale)) {
						pMonitor.task(Messages.getString("TranslationBundleService_ImportTranslationBundles_ImportLocale", pMonitor.getLocale(), locale.getDisplayName(pMonitor.getLocale())));
						ITranslationBundle importedBundle = pPreparedImport.getTranslationBundle(locale,
								pImportOptions.getEncoding());
						importI18nValues(trans, importedBundle, baseBundle, pImportOptions.isCleanupNonExistingKeys());
						// Removing handled locales leaves only those that need a new translation
						// for the second loop.
						localesToImport.remove(trans.getLocale());
					}
				}

				for (Locale locale : localesToImport) {
					if(pMonitor.isCanceled()) {
						throw new OperationCanceledException();
					}
					pMonitor.task(Messages.getString("TranslationBundleService_ImportTranslationBundles_ImportLocale", pMonitor.getLocale(), locale.getDisplayName(pMonitor.getLocale())));
					ModelEditionI18n trans = modelEditionForUpdate.addModelEditionI18n();
					trans.setLocale(locale);
					ITranslationBundle importedBundle = pPreparedImport.getTranslationBundle(locale,
							pImportOptions.getEncoding());
					// A new translation has no stored values to clean, so every imported key is
					// added, including keys absent from the base bundle.
					importI18nValues(trans, importedBundle, baseBundle, false);
				}
				wu.persist();
			} finally {
				wu.close();
			}
			// Runs only after a successful persist.
			refreshCache();
		} finally {
			pMonitor.done();
		}
	}

	/**
	 * With stored {a,old}, imported {a,n,gone}, base {a,n} and cleanup on: old is removed, a is
	 * updated, n is added and gone is skipped; with cleanup off, old is kept and gone is added;
	 * stored keys missing from the import keep their value.
	 */
	private void importI18nValues(ModelEditionI18n pTrans, ITranslationBundle pImportedBundle,
			ITranslationBundle pBaseBundle, boolean pCleanupRemovedKeysAfterImport) {
		// Update existing
		// We use a set that will at the end contains all the list of keys
		// to
		// add.
		Set<String> keysToImport = new HashSet<String>(pImportedBundle.getKeys());
		// Iterates over a copy because values may be removed inside the loop.
		for (ModelEditionI18nValue value : new ArrayList<ModelEditionI18nValue>(pTrans.getValues())) {
			String key = value.getKey();
			if (!pBaseBundle.containsKey(value.getKey()) && pCleanupRemovedKeysAfterImport) {
				// remove keys
				pTrans.removeModelEditionI18nValue(value);
				keysToImport.remove(key);
				continue;
			}
			if (pImportedBundle.containsKey(key)) {
				// lang/key exist, update
				value.setValue(pImportedBundle.getValue(key));
				keysToImport.remove(key);
			}
		}
		// Holds only imported keys with no stored value yet.
		for (String key : keysToImport) {
			if (!pBaseBundle.containsKey(key) && pCleanupRemovedKeysAfterImport) {
				continue;
			}
			// new lang key
			ModelEditionI18nValue valueI18n = pTrans.addModelEditionI18nValue();
			valueI18n.setKey(key);
			valueI18n.setValue(pImportedBundle.getValue(key));
		}
	}

	/**
	 * Supplies the exported value for a key that the exported bundle lacks.
	 */
	private interface INewKeyDefaultValueProvider {
		String getDefaultValue(String pKey);
	}
}
