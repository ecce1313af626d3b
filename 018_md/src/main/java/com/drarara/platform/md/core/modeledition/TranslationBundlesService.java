/*
 * Manages the translation bundles of one model edition, identified by ID, for export, import and
 * cleanup. refreshCache loads the edition through a short-lived repository work unit. The logical
 * model is built lazily, and its base bundle supplies the reference key set. Per-locale bundles
 * are cached, including null for locales that have no translation. Export writes a zip of
 * properties files, one per locale. Import first buffers a zip or a single file into a
 * PreparedImport, then merges it into the edition's i18n records in a new work unit. Every method
 * that persists changes ends by calling refreshCache, because the cached edition, model and
 * bundles would otherwise be stale.
 */
package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.ITranslationBundle;
import com.drarara.mdm.runtime.model.logical.impl.TranslationBundleImpl;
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

	
	private static final String PROPERTIES_EXT = ".properties";
	private static final String PROPERTIES_BASE_NAME = "translations";
	private ModelRealmFactory mModelRealmFactory;
	private IWorkUnitFactory mRepoWUFactory;
	/**
	 * A null value records that a locale has no translation, so the repository is not asked again
	 * until refreshCache clears the map.
	 */
	private Map<Locale, ITranslationBundle> mBundlesCache = new HashMap<Locale, ITranslationBundle>();
	private IModel mLogicalModel;
	private IDValue mModelEditionIDValue;
	private ModelEdition mModelEdition;
	private String mUser;
	private LogicalModelFactory mRuntimeModelFactory;

	/**
	 * The constructor calls refreshCache, so mModelEdition is loaded before any other method reads
	 * it.
	 */
	TranslationBundlesService(ModelRealmFactory pModelRealmFactory,
			IWorkUnitFactory pRepoWUFactory, IDValue pModelEditionIDValue, String pUser) {
		mModelRealmFactory = pModelRealmFactory;
		mRepoWUFactory = pRepoWUFactory;
		mUser = pUser;
		mRuntimeModelFactory = new LogicalModelFactory();
		mModelEditionIDValue = pModelEditionIDValue;
		refreshCache();
	}
	
	/**
	 * The work unit is closed in finally even if the lookup throws. Clearing the model and the
	 * bundles forces both to be rebuilt from the edition just read.
	 */
	public void refreshCache() {
		IWorkUnit wu = mRepoWUFactory.createWorkUnit(mUser);
		try {
			mModelEdition = (ModelEdition) wu.getObjectByID(ModelEdition.class, mModelEditionIDValue);
		} finally {
			wu.close();
		}
		//reset cache
		mLogicalModel = null;
		this.mBundlesCache.clear();
	}
	
	/**
	 * The model realm is created for the cached edition. The model read from it is converted using
	 * the edition's branch and edition IDs. The model work unit is closed as soon as the build
	 * finishes, so only the built IModel is kept.
	 */
	private IModel getLogicalModel() {
		if (mLogicalModel == null) {
		    IWorkUnitFactory modelWUMgr = mModelRealmFactory.createRealm(mModelEdition);

		    IWorkUnit modelWU = modelWUMgr.createWorkUnit(mUser, null);

			try {
				Model model = ModelRealm.getModel(modelWU, mModelEdition.getModelUUID());
                mLogicalModel = mRuntimeModelFactory.buildModel(model, mModelEdition.getBranchID(), mModelEdition.getEditionID());
			} finally {
				modelWU.close();
			}
		}
		return mLogicalModel;
	}
	
	/**
	 * Compares a locale's key set with the base key set. Example: base {a,b,c} and current {b,c,d}
	 * give new {a}, removed {d} and defined {b,c}.
	 */
	public static class TranslationBundleStats {

		private Set<String> mNewKeys;
		private boolean mNew;
		private Set<String> mRemovedKeys;
		private Locale mLocale;
		private HashSet<String> mDefinedKeys;

		public TranslationBundleStats(Locale pLocale, boolean pNew,
				Set<String> pBaseBundleKeys, Set<String> pCurrentBundleKeys) {
			mLocale = pLocale;
			mNew = pNew;
			mNewKeys = new HashSet<String>(pBaseBundleKeys);
			mNewKeys.removeAll(pCurrentBundleKeys);

			mRemovedKeys = new HashSet<String>(pCurrentBundleKeys);
			mRemovedKeys.removeAll(pBaseBundleKeys);
			// Removing the removed keys from the current keys leaves exactly the current keys that
			// are also in the base.
			mDefinedKeys = new HashSet<String>(pCurrentBundleKeys);
			mDefinedKeys.removeAll(mRemovedKeys);
		}
		
		public boolean isNew() {
			return mNew;
		}

		public int getNewKeysCount() {
			return mNewKeys.size();
		}

		/**
		 * The internal set is returned, so a caller that changes it also changes the counts.
		 */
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
	 * For a locale without a translation, the stats are flagged new and every base key counts as
	 * new.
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
	 * containsKey is checked rather than the result of get, so that a cached null for an
	 * untranslated locale is still a cache hit.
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
		} else {
			mBundlesCache.put(pLocale, null);
			return null;
		}
	}
	

	public static ITranslationBundle createTranslationBundle(
			ModelEditionI18n pMETranslation) {
		TranslationBundleImpl transBundle = new TranslationBundleImpl(pMETranslation.getLocale());
		for (ModelEditionI18nValue value : pMETranslation.getValues()) {
			transBundle.putKey(value.getKey(), value.getValue());
		}
		return transBundle;
	}

	private ITranslationBundle getBaseBundle() {
		return getLogicalModel().getBaseTranslationBundle();
	}

	public String getExportFileName(){
		return getBaseFileName()+"_i18n.zip";
	}

	private String getBaseFileName() {
		return mModelEdition.getModelName()+"_"+mModelEdition.getBranchID()+"_"+mModelEdition.getEditionID();
	}

	/**
	 * Examples: fr_CA gives translations_fr_CA.properties, fr gives translations_fr.properties,
	 * and ROOT gives translations.properties. When a variant is present, all three parts are
	 * written, even if country is empty.
	 */
	public static String getPropertyFileName(Locale pLocale) {
		StringBuilder sb = new StringBuilder(PROPERTIES_BASE_NAME);
		String language = pLocale.getLanguage();
		String country = pLocale.getCountry();		
		String variant = pLocale.getVariant();
		// A locale with empty language, country and variant also gets no suffix, even when it is
		// not the ROOT instance.
		if (pLocale != Locale.ROOT && (StringUtils.hasLength(language) || StringUtils.hasLength(country) || StringUtils.hasLength(variant))) {			
			sb.append('_');
			if (StringUtils.hasLength(variant)) {
				sb.append(language).append('_').append(country).append('_').append(variant);
			} else if (StringUtils.hasLength(country)) {
				sb.append(language).append('_').append(country);
			} else {
				sb.append(language);
			}
		}
		sb.append(PROPERTIES_EXT);
		return sb.toString();
	}
	
	/**
	 * pLocales is copied, so the caller's list is not changed. The exported set skips duplicates,
	 * since ZipOutputStream rejects a second entry with the same name. Closing the zip stream also
	 * closes pOutputStream.
	 */
	public void exportTranslationBundles(List<Locale> pLocales, OutputStream pOutputStream, TranslationExportOptions pExportOptions) throws IOException {
	
		ZipOutputStream zipOuputStream =  new ZipOutputStream(pOutputStream);
		try {
			
			List<Locale> localesToExport = new ArrayList<Locale>(pLocales);
			if (pExportOptions.isExportBaseBundle()) {
				localesToExport.add(0, Locale.ROOT);
			}
			
			Set<Locale> exported = new HashSet<Locale>();
			
			for (Locale locale : localesToExport) {
				if (!exported.contains(locale)) {
					zipOuputStream.putNextEntry(new ZipEntry(getPropertyFileName(locale)));
					export(locale, zipOuputStream, pExportOptions);
					zipOuputStream.closeEntry();
					exported.add(locale);
				}
			}			
		}  finally {
			zipOuputStream.close();
		}
		
	}
	
	/**
	 * Writes one locale's properties into the zip entry the caller has already opened.
	 */
	private void export(Locale pLocale, OutputStream pOutputStream, TranslationExportOptions pExportOptions) throws IOException {
		ITranslationBundle bundleToExport = null;
		ITranslationBundle baseBundle = getBaseBundle();
		// Locale.ROOT is compared by identity, which matches the constant that
		// exportTranslationBundles inserts.
		if (pLocale == Locale.ROOT) {
			//the root is the base translation
			bundleToExport = getBaseBundle();
		} else {
			bundleToExport = getTranslationBundle(pLocale);
			if (bundleToExport == null) {
				//create a empty one for the export
				bundleToExport = new TranslationBundleImpl(pLocale);
			}
		}
		
		// Example with base {a,b} and bundle {b,c}: EXPORT_ALL gives {a,b,c}, EXPORT_ONLY_NEW
		// gives {a}, and EXPORT_ALL_BUT_REMOVED gives {a,b}. Any other mode leaves the set empty,
		// so only the header is written.
		Set<String> keySetToExport = new HashSet<String>();
		switch (pExportOptions.getKeysExportMode()) {
		case EXPORT_ALL:
			//Base Translations + existing translations					
			keySetToExport.addAll(baseBundle.getKeys());
			keySetToExport.addAll(bundleToExport.getKeys());
			break;

		case EXPORT_ONLY_NEW:
			//Base Translations - Existing Translations
			keySetToExport.addAll(baseBundle.getKeys());
			keySetToExport.removeAll(bundleToExport.getKeys());
			break;

		case EXPORT_ALL_BUT_REMOVED:
			//Base Translations
			keySetToExport.addAll(baseBundle.getKeys());
			break;

		default:
			break;
		}
		List<String> sortedKeyList = new ArrayList<String>(keySetToExport);
		
		Collections.sort(sortedKeyList);
		
		INewKeyDefaultValueProvider defaultValProvider = getDefaultValueProvider(pExportOptions);
		
		Properties properties = new Properties();
		for (String key : sortedKeyList) {
			// Keys the bundle already has keep their value. The provider only fills keys the
			// bundle lacks. For ROOT the bundle is the base itself, so the provider is never
			// consulted.
			if (bundleToExport.containsKey(key)) {
				properties.setProperty(key, bundleToExport.getValue(key));
			} else {
				properties.setProperty(key, defaultValProvider.getDefaultValue(key));
 			}
		}
	
		// The writer is flushed but not closed, because closing it would close the zip stream and
		// end the export before the next entry.
		OutputStreamWriter writer = new OutputStreamWriter(pOutputStream, pExportOptions.getEncoding());
		try {
			String encodingComment = MessageFormat.format("Property files exported using {0} encoding.", pExportOptions.getEncoding());
			properties.store(writer, encodingComment);
		} finally {
			writer.flush();
		}

	}

	/**
	 * Chooses how keys the bundle lacks get a value. BASE_BUNDLE looks each one up in the base
	 * bundle when asked. USER_DEFINED_TAG returns the configured text. EMPTY_VALUE returns an
	 * empty string.
	 */
	private INewKeyDefaultValueProvider getDefaultValueProvider(
			final TranslationExportOptions pExportOptions) {
		switch (pExportOptions.getDefaultValueMode()) {
		case BASE_BUNDLE:
			return new INewKeyDefaultValueProvider() {

				@Override
				public String getDefaultValue(String pKey) {
					return getBaseBundle().getValue(pKey);
				}				
			} ;
		case USER_DEFINED_TAG:
			return new INewKeyDefaultValueProvider() {

				@Override
				public String getDefaultValue(String pKey) {
					return pExportOptions.getDefaultValueForTagMode();
				}				
			} ;
		case EMPTY_VALUE:
			return new INewKeyDefaultValueProvider() {

				@Override
				public String getDefaultValue(String pKey) {
					return "";
				}				
			} ;
		default:
			throw new RuntimeException("Unexpected value");
		}
	}
	private static interface INewKeyDefaultValueProvider {
		
		String getDefaultValue(String pKey);

	}

	/**
	 * The edition is reloaded inside the work unit, so removals apply to that copy rather than to
	 * the cached mModelEdition. The base bundle is fetched before the unit opens. Locales outside
	 * pLocales are left untouched.
	 */
	public void cleanupRemovedKeys(Collection<Locale> pLocales) {
		ITranslationBundle baseBundle = getBaseBundle();

		IWorkUnit wu = mRepoWUFactory.createWorkUnit(mUser);
		try {
			ModelEdition modelEditionForUpdate = (ModelEdition) wu.getObjectByID(ModelEdition.class, mModelEditionIDValue);
			for (ModelEditionI18n trans : modelEditionForUpdate.getTranslations()) {
				if (pLocales.contains(trans.getLocale())) {
					// The values are copied before iterating because removing from the live
					// collection during the loop would disturb the iteration.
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
		// After persisting, the cache is reloaded so later stats and exports see the removed keys
		// gone.
		refreshCache();
	}

	public void cleanupRemovedKeys() {
		cleanupRemovedKeys(getExistingLocales());
	}

	/**
	 * Reads the cached edition, so the result reflects the state at the last refreshCache.
	 */
	private List<Locale> getExistingLocales() {
		List<Locale> locales = new ArrayList<Locale>();
		for (ModelEditionI18n translation : mModelEdition.getTranslations()) {
			locales.add(translation.getLocale());
		}
		return locales;
	}
	
	/**
	 * The endsWith checks are case sensitive, so a name ending in .ZIP is rejected as invalid.
	 */
	public PreparedImport prepareImport(InputStream pInputStream, String pFileName) {
		if (pFileName.endsWith(".zip")) {
			return prepareImportFromZip(pInputStream);			
		} else if (pFileName.endsWith(PROPERTIES_EXT)) {
			Locale locale = getLocaleFromPropertyFileName(pFileName);
			if (locale == null) {
				// locale could not be extracted from file name
				throw TranslationImportException.invalidImportFileException();
			}
			return prepareImportFromPropertyFile(pInputStream, locale, pFileName);
		} else {
			throw TranslationImportException.invalidImportFileException();
		}
	}
	
	/**
	 * Each non-directory entry whose name parses to a locale is buffered in memory; all other
	 * entries are skipped silently. Only the entry name is tested, so a file inside a folder fails
	 * the translations prefix check. An IOException is wrapped as TranslationImportException, and
	 * the zip stream, together with the input it wraps, is closed quietly either way.
	 */
	public PreparedImport prepareImportFromZip(InputStream pInputStream) {
		PreparedImport preparedImport = new PreparedImport();
		ZipInputStream zis =  new ZipInputStream(pInputStream);
		try {			
			ZipEntry ze = zis.getNextEntry();
			while (ze != null) {
				if (!ze.isDirectory()) {
					String fileName = ze.getName();
					Locale locale = getLocaleFromPropertyFileName(fileName);
					if (locale != null) {
						// only select files that seem to be translation ones.
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						readEntryToOutputSream(zis, ze, outputStream);
						preparedImport.add(locale, outputStream.toByteArray(), fileName);
					}
				}
				zis.closeEntry();
				ze = zis.getNextEntry();
			}

 		} catch(IOException ex){
			throw new TranslationImportException(ex);
		} finally {
			IOUtil.closeQuietly(zis);		
		}
		return preparedImport;
	}

	/**
	 * read returns -1 at the end of the current entry, so only one entry's bytes are copied into
	 * the buffer.
	 */
	private void readEntryToOutputSream(ZipInputStream pZis, ZipEntry pZe,
			OutputStream pOutputStream) throws IOException {
		byte[] data = new byte[2048];
		int count;
		while ((count = pZis.read(data, 0, 2048)) != -1) {
			pOutputStream.write(data, 0, count);
		}
		pOutputStream.flush();
	}

	/**
	 * Example: for translations_fr_CA.properties, startIdx is 13 and endIdx is 29 - 11 = 18, which
	 * gives fr_CA. For translations.properties, endIdx 12 is not greater than 13, so it returns
	 * null. A base file from an export is therefore never read back.
	 */
	public Locale getLocaleFromPropertyFileName(String pPropertyFileName) {
		if (!pPropertyFileName.endsWith(PROPERTIES_EXT)) {
			return null;
		}
		if (!pPropertyFileName.startsWith(PROPERTIES_BASE_NAME)) {
			return null;
		}
		int startIdx = PROPERTIES_BASE_NAME.length() + 1;//skip _ character
		int endIdx = pPropertyFileName.length() - PROPERTIES_EXT.length();
		
		if (endIdx > startIdx) {
			String localeName = pPropertyFileName.substring(startIdx, endIdx);		
			try {
				// Any RuntimeException from the conversion is treated as an invalid locale name,
				// and null is returned.
				return ConversionUtils.convertStringToLocale(localeName);
			} catch (RuntimeException ex) {
				//not a valid locale format
				return null;
			}
		} else {
			return null; //invalid file name
		}
	}
	
	/**
	 * The whole stream is read into memory. The stream is not closed here.
	 */
	public PreparedImport prepareImportFromPropertyFile(InputStream pInputStream, Locale pLocale, String pFileName) {
		PreparedImport preparedImport = new PreparedImport();
		preparedImport.add(pLocale, IOUtil.toByteArray(pInputStream), pFileName);
		return preparedImport;
	}
	
	/**
	 * The locales to import are the ones available, narrowed to the requested ones when a request
	 * list is given, and ROOT is always dropped. Existing translations are updated first, then
	 * records are created for the remaining locales. A cancellation throws before persist, so the
	 * work unit is closed without saving and refreshCache is skipped. done is called in every
	 * case, including the early return.
	 */
	public void importTranslationBundles(PreparedImport pPreparedImport, TranslationImportOptions pImportOptions, ISemProgressMonitor pMonitor) {
		pMonitor.beginJob(Messages.getString("TranslationBundleService_ImportTranslationBundlesJobName", pMonitor.getLocale()), -1);
		try {
			
			Set<Locale> localesToImport = new HashSet<Locale>(pPreparedImport.getAvailablesLocales());
			if (pImportOptions.getLocalesToImport() != null) {
				localesToImport.retainAll(pImportOptions.getLocalesToImport());				
			}			
			//Never import the base bundle
			localesToImport.remove(Locale.ROOT);
			
			if (localesToImport.isEmpty()) {
				return;
			}
			ITranslationBundle baseBundle = getBaseBundle();
			
			IWorkUnit wu = mRepoWUFactory.createWorkUnit(mUser);
			try {
				ModelEdition modelEditionForUpdate = (ModelEdition) wu.getObjectByID(ModelEdition.class, mModelEditionIDValue);
				for (ModelEditionI18n trans : modelEditionForUpdate.getTranslations()) {
					if (pMonitor.isCanceled()) {
						throw new OperationCanceledException();
					}
					Locale locale = trans.getLocale();
					pMonitor.task(Messages.getString("TranslationBundleService_ImportTranslationBundles_ImportLocale", pMonitor.getLocale(), locale.getDisplayName(pMonitor.getLocale())));
					if (locale != null && localesToImport.contains(locale)) {
						ITranslationBundle importedBundle = pPreparedImport.getTranslationBundle(locale, pImportOptions.getEncoding());								
						importI18nValues(trans, importedBundle, baseBundle, pImportOptions.isCleanupNonExistingKeys());
						// Removing the locale here leaves only locales without an existing record
						// for the creation loop below.
						localesToImport.remove(trans.getLocale());
					}				
				}
				
				for (Locale locale : localesToImport) {		
					if (pMonitor.isCanceled()) {
						throw new OperationCanceledException();
					}
					pMonitor.task(Messages.getString("TranslationBundleService_ImportTranslationBundles_ImportLocale", pMonitor.getLocale(), locale.getDisplayName(pMonitor.getLocale())));
					ModelEditionI18n trans = modelEditionForUpdate.addModelEditionI18n();
					trans.setLocale(locale);
					ITranslationBundle importedBundle = pPreparedImport.getTranslationBundle(locale, pImportOptions.getEncoding());								
					// New records pass false, so every imported key is added, even keys missing
					// from the base bundle.
					importI18nValues(trans, importedBundle, baseBundle, false);
				}
				
				wu.persist();
			} finally {
				wu.close();
			}							
			
			refreshCache();
		} finally {
			pMonitor.done();
		}
	}

	/**
	 * Example with existing {a:1, x:2}, imported {a:A, b:B, y:Y} and base {a,b}. With cleanup, x
	 * is removed, a becomes A, b is added and y is skipped. Without cleanup, x stays, a becomes A,
	 * and b and y are added.
	 */
	private void importI18nValues(ModelEditionI18n pTrans,
			ITranslationBundle pImportedBundle, ITranslationBundle pBaseBundle, boolean pCleanupRemovedKeysAfterImport) {
		Set<String> keysToImport = new HashSet<String>(pImportedBundle.getKeys());
		for (ModelEditionI18nValue value : new ArrayList<ModelEditionI18nValue>(pTrans.getValues())) {
			String key = value.getKey();
			// Dropping a removed key from keysToImport also keeps the second loop from adding it
			// back.
			if (!pBaseBundle.containsKey(value.getKey()) && pCleanupRemovedKeysAfterImport) {
				//Removed Key
				pTrans.removeModelEditionI18nValue(value);
				keysToImport.remove(key);
			} else {			
				if (pImportedBundle.containsKey(key)) {
					//update value
					value.setValue(pImportedBundle.getValue(key));
					keysToImport.remove(key);
				}
			}
		}
		//all keys still in the keysToBeImported should be added
		for (String key : keysToImport) {
			if (!pBaseBundle.containsKey(key) && pCleanupRemovedKeysAfterImport) {
				//the imported key was removed
				continue;
			}
			ModelEditionI18nValue valueI18n = pTrans.addModelEditionI18nValue();
			valueI18n.setKey(key);				
			valueI18n.setValue(pImportedBundle.getValue(key));
		}
	}
	

}
