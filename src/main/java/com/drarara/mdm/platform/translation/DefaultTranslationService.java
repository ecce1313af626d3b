/*
 * Serves translations for a set of domains, each a named group of resource bundles read from two
 * mapping resources. It combines built-in property files loaded from OSGi modules for the root,
 * French and English locales with custom overrides stored in the MTA_CUSTOM_TRANSLATION table.
 * Custom values are read through a per-bundle, per-locale cache; each import or delete clears it
 * locally and raises a cluster event whose listener also clears it. Translations move in and out
 * as zip archives: export writes DB overrides and built-in files per domain and bundle, and import
 * maps each entry to a bundle and locale and replaces the stored rows. Field initializers build
 * the domain list before the constructor loads the built-in files, which depend on it.
 */
package com.drarara.mdm.platform.translation;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Table;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.commons.util.i18n.ILocalizedArgument;
import com.drarara.commons.util.i18n.ILocalizedMessage;
import com.drarara.commons.util.i18n.LocaleFallbackUtil;
import com.drarara.commons.util.io.ZipFileUtils;
import com.drarara.commons.util.lang.Pair;
import com.drarara.platform.infra.cluster.ClusterEventSupport;
import com.drarara.platform.infra.cluster.EventThrower;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class DefaultTranslationService implements TranslationsService {

	/**
	 * Locales whose built-in property files are loaded and exported, and the only locales at which
	 * loadCustomTranslations consults built-in values.
	 */
	private static final List<Locale> BUILTIN_LOCALES = List.of(Locale.ROOT, Locale.FRENCH, Locale.ENGLISH);
	private static final String FRONTEND_MODULE_NAME = "com.drarara.mdm.frontend";
	private static final String BACKEND_BUNDLE_MAPPING_RES_NAME = "backend-bundles-mapping.properties";
	private static final String FRONTEND_BUNDLE_MAPPING_RES_NAME = "frontend-bundles-mapping.properties";
	/**
	 * Checks the part of an import file name after domain/bundle: an underscore, an optional
	 * two-letter language with an optional two-letter country, then .properties. For example
	 * "_fr_FR.properties" gives LG "fr_FR", while "_.properties" gives an empty LG.
	 */
	private static final Pattern PROPERTIES_SUFFIX_PATTERN = Pattern
			.compile("^_(?<LG>[a-z]{2}(?:_[A-Z]{2})?|)\\.properties$");
	private static final Logger logger = LoggerFactory.getLogger(DefaultTranslationService.class);

	/**
	 * Stored in the LOCALE column for the root locale; getLocaleName writes it and getLocale maps
	 * it back.
	 */
	private static final String ROOT_LOCALE_STRING = "ROOT";

	/**
	 * Each row holds one translation key and value, filtered by upper-cased domain, bundle name
	 * and locale name as built in key().
	 */
	private static final String TABLE = "MTA_CUSTOM_TRANSLATION";
	private static final String DOMAIN_COL = "DOMAIN";
	private static final String NAME_COL = "NAME";
	private static final String LOCALE_COL = "LOCALE";
	private static final String KEY_COL = "I18N_KEY";
	private static final String VALUE_COL = "VALUE";

	private final DataSource repositoryDatasource;
	private final PlatformTransactionManager platformTransactionManager;
	/**
	 * Cache of custom translations per bundle location and locale, guarded by its own monitor.
	 * getCustomTranslations takes this while holding that monitor, so the lock order is
	 * dbResourceBundles first, then this.
	 */
	private final Table<ResourceBundleZipLocation, Locale, Properties> dbResourceBundles;
	/**
	 * Built-in files per bundle location and builtin locale, built once in the constructor and
	 * immutable afterwards.
	 */
	private final Table<ResourceBundleZipLocation, Locale, Properties> builtinsResourceBundles;
	private final EventThrower clusterEventThrower;
	/**
	 * Must stay declared before translatedDomains, because field initializers run in declaration
	 * order and loadTranslatedDomains uses this loader.
	 */
	private final BundleMappingLoader bundleMappingLoader = new BundleMappingLoader();
	/**
	 * Filled by a field initializer, so it is ready before the constructor body calls
	 * loadBuiltinResourceBundles.
	 */
	private final Collection<TranslatedDomain> translatedDomains = loadTranslatedDomains();
	private final IPlatformStatusProvider platformStatusProvider;

	public DefaultTranslationService(ConfigurationHelper configurationHelper, DataSource repositoryDataSource,
			ClusterEventSupport clusterEventSupport, IPlatformStatusProvider platformStatusProvider) {
		this.builtinsResourceBundles = loadBuiltinResourceBundles(configurationHelper);
		this.repositoryDatasource = repositoryDataSource;
		this.platformTransactionManager = new DataSourceTransactionManager(repositoryDatasource);
		this.dbResourceBundles = HashBasedTable.create();
		// Each event on this channel, whatever its payload, drops the whole cache so the next read
		// reloads from the database.
		this.clusterEventThrower = clusterEventSupport.addEventListener("customTranslationService", (n) -> {
			clearCache();
		});
		this.platformStatusProvider = Preconditions.checkNotNull(platformStatusProvider);
	}

	/**
	 * For one bundle, writes an entry per requested locale holding DB overrides over the full root
	 * key set. It then writes a "_default" entry for each builtin locale that has a built-in file.
	 * Domain "core", bundle "msgs" and French give "core/msgs_fr.properties" and
	 * "core/msgs_fr_default.properties"; root gives "core/msgs.properties" and
	 * "core/msgs_default.properties".
	 */
	private void exportTranslations(List<Locale> locales, String domainName, String bundleName, ZipOutputStream zipOutputStream) throws IOException{
		for (Locale locale : locales) {
			Properties properties = exportTranslations(domainName, bundleName, locale);
			String propertyFileName = buildPropertyFileName(domainName+"/"+bundleName, locale, false);
			addToZip(zipOutputStream, propertyFileName, properties);
		}

		for (Locale locale : BUILTIN_LOCALES) {
			Properties properties = exportBuiltinTranslations(domainName, bundleName, locale);
			if (properties != null) {
				String propertyFileName = buildPropertyFileName(domainName+"/"+bundleName, locale, true);
				addToZip(zipOutputStream, propertyFileName, properties);
			}
		}
	}

	@Override
	public void exportTranslations(List<Locale> locales, OutputStream outputStream) throws IOException {
		Objects.requireNonNull(locales);
		Objects.requireNonNull(outputStream);
		// Closing the zip stream also closes the caller's output stream once every bundle of every
		// domain has been written.
		try (ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream)) {
			for (TranslatedDomain domain : translatedDomains) {
				for (String bundleName : domain.bundles.keySet()) {
					exportTranslations(locales, domain.name, bundleName, zipOutputStream);
				}
			}
		}
	}

	private void addToZip(ZipOutputStream zipOutputStream, String fileName, Properties props) throws IOException {
		zipOutputStream.putNextEntry(new ZipEntry(fileName));

		// WRITE PROPERTIES IN ZIP AS UTF-8 INSTEAD OF ISO 8859-1
		OutputStreamWriter writer = new OutputStreamWriter(zipOutputStream, StandardCharsets.UTF_8);
		props.store(writer, "Property files exported using UTF8 encoding.");

		zipOutputStream.closeEntry();
	}

	@Override
	public void exportAllTranslations(OutputStream outputStream) throws IOException {
		Objects.requireNonNull(outputStream);
		// Uses every locale the JVM knows, so the zip holds one file per bundle for each of them,
		// even for locales with no stored rows.
		exportTranslations(ImmutableList.copyOf(Locale.getAvailableLocales()), outputStream);
	}

	@Override
	public PreparedImport prepareImportFromZip(InputStream inputStream) {
		Objects.requireNonNull(inputStream);

		PreparedImport preparedImport = new PreparedImport();

		// Directories and names rejected by getLocaleFromPropertyFileName, including "_default"
		// built-in copies, are skipped without being read. An IOException surfaces as an unchecked
		// RuntimeException.
		try (InputStream is = ZipFileUtils.isSecured(inputStream)) {
			ZipInputStream zis = new ZipInputStream(is);
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {
				if (!ze.isDirectory()) {
					String fileName = ze.getName();
					Locale locale = getLocaleFromPropertyFileName(fileName);

					if (locale != null) {
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						readEntryToOutputStream(zis, outputStream);
						// Entry bytes are kept raw with their name; decoding into properties
						// happens later in importTranslations.
						preparedImport.add(locale, outputStream.toByteArray(), fileName);
					}
				}

				zis.closeEntry();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return preparedImport;
	}

	@Override
	public void importTranslations(Collection<PreparedImport.ImportSource> importSources,
			PreparedImport preparedImport) {
		Objects.requireNonNull(importSources);
		Objects.requireNonNull(preparedImport);

		for (PreparedImport.ImportSource source : importSources) {
			String fileName = source.getOriginalFileName();

			// Only the first domain matching the file name is considered
			for (TranslatedDomain domain : translatedDomains) {
				if (!fileName.startsWith(domain.name + "/")) {
					continue;
				}
				for (String bundleName : domain.bundles.keySet()) {
					if (!fileName.startsWith(domain.name + "/" + bundleName)) {
						continue;
					}
					// Strips domain, slash and bundle name, so "core/msgs_fr.properties" with
					// domain "core" and bundle "msgs" leaves "_fr.properties". A longer bundle
					// name sharing the prefix, such as "core/msgsExtra.properties", leaves
					// "Extra.properties"; that fails the check below, and the loop moves on to the
					// next bundle.
					String suffix = fileName.substring(domain.name.length() + bundleName.length() + 1);
					if (!suffix.equals(".properties") && !PROPERTIES_SUFFIX_PATTERN.matcher(suffix).matches()) {
						continue;
					}
					// Decoded as UTF-8, matching the encoding addToZip uses on export.
					Properties translationProperties = preparedImport.getTranslationProperties(source,
							StandardCharsets.UTF_8);
					
					// Replaces all stored rows for this bundle and locale with the file's
					// non-empty values.
					importTranslations(domain.name, bundleName, source.getLocale(), translationProperties);
					break;
				}
				break;
			}

		}
	}

	@Override
	public void importAllTranslations(InputStream inputStream) {
		PreparedImport preparedImport = prepareImportFromZip(inputStream);
		// Imports every entry of the archive; each source's locale was already resolved while
		// preparing.
		importTranslations(preparedImport.getSources(), preparedImport);
	}

	@Override
	public void deleteTranslations(Set<Locale> locale) {
		// Removes the given locales for every domain and bundle within one transaction template.
		new TransactionTemplate(platformTransactionManager).execute(new TransactionCallbackWithoutResult() {

			@Override
			protected void doInTransactionWithoutResult(@Nonnull TransactionStatus status) {
				for (Locale current : locale) {
					SimpleJdbcHelper.delete(repositoryDatasource, TABLE, ImmutableMap.of(LOCALE_COL, getLocaleName(current)));
				}
			}
		});
		// The cache is cleared only after the transaction callback has finished. The cluster event
		// registered in the constructor is then raised so its listeners clear their caches too.
		clearCache();
		clusterEventThrower.update(Optional.empty());
	}

	@Override
	public Set<Locale> getTranslationsLocales() {
		// Returns each distinct stored locale once, mapping the ROOT marker back to Locale.ROOT.
		return new TransactionTemplate(platformTransactionManager).execute(status -> {
			List<Locale> res = SimpleJdbcHelper.selectAllDistinct(repositoryDatasource, TABLE,
					SimpleJdbcHelper.Column.of(LOCALE_COL),
					(rs, i) -> {
						String loc = rs.getString(LOCALE_COL);
						return getLocale(loc);
					});

			return ImmutableSet.copyOf(res);
		});
	}

	@Override
	public Properties getCustomTranslations(String packageName, String fileName) {
		// INIT PHASE - PLATFORM NOT READY YET
		if(!platformStatusProvider.isPlatformReady()) {
			return null;
		}
		
		// Only frontend bundles can match, because extractPackageName returns null for other
		// modules. For bundle path "/packages/admin/dist/frontend-admin/i18n/msgs", packageName
		// must be "admin" and fileName must start with "i18n/msgs".
		for (TranslatedDomain domain : translatedDomains) {
			for (String bundleName : domain.bundles().keySet()) {
				ResourceBundleSource resourceBundleSource = domain.bundles().get(bundleName);
				String bundlePackageName = extractPackageName(resourceBundleSource);
				String bundlePath = extractBundlePath(resourceBundleSource);
				if (packageName.equals(bundlePackageName) && bundlePath != null && fileName.startsWith(bundlePath)) {
					String tempName = fileName.substring(bundlePath.length());
					// If an underscore is present, the text after the first character becomes the
					// language tag. So "i18n/msgs_fr" leaves "_fr", giving tag "fr" and
					// Locale.FRENCH; with no underscore the root locale is used.
					int index = tempName.indexOf('_');
					String bcp47Code = index == -1 ? "" : tempName.substring(1);
					Locale locale = Strings.isNullOrEmpty(bcp47Code) ? Locale.ROOT
							: Locale.forLanguageTag(bcp47Code);

					// Lookup and fill happen under the cache monitor, so two threads missing the
					// same entry do not both load it. The caller receives the cached instance
					// itself.
					synchronized (dbResourceBundles) {
						ResourceBundleZipLocation zipLocation = new ResourceBundleZipLocation(domain.name, bundleName);
						Properties cached = dbResourceBundles.get(zipLocation, locale);
						if (cached == null) {
							synchronized (this) {
								// On a miss, the merged translations with fallbacks are built and
								// stored, even when every value is empty.
								cached = loadCustomTranslations(locale, domain.name, bundleName);
								dbResourceBundles.put(zipLocation, locale, cached);
							}
						}
						return cached;
					}
				}
			}
		}
		logger.debug("No custom translations supported for {}: {}", packageName, fileName);
		return null;
	}

	@Override
	public String getCustomBackendMessage(String osgiBundleName, String pathInOsgiBundle, String key, Locale locale,
			Object... args) {
		String domainName = null;
		String bundleName = null;
		// Turns a dotted bundle name into a slash path, so "com.acme.msgs" becomes
		// "/com/acme/msgs" for comparison with the mapped pathInModule.
		pathInOsgiBundle = "/"+pathInOsgiBundle.replace('.', '/');
		
		// The last domain holding a matching bundle wins
		for (TranslatedDomain domain : translatedDomains) {
			for (String candidateName : domain.bundles().keySet()) {
				ResourceBundleSource resourceBundleSource = domain.bundles().get(candidateName);
				if(resourceBundleSource.moduleName.equals(osgiBundleName) && resourceBundleSource.pathInModule.equals(pathInOsgiBundle)) {
					domainName = domain.name;
					bundleName = candidateName;
					break;
				}
			}
		}
		if(domainName == null || bundleName == null) {
			logger.debug("No custom translations supported for {}: {}", osgiBundleName, pathInOsgiBundle);
			return null;
		}
		// Unlike getCustomTranslations, this path neither checks platform readiness nor takes this
		// while loading.
		synchronized (dbResourceBundles) {
			ResourceBundleZipLocation zipLocation = new ResourceBundleZipLocation(domainName, bundleName);
			Properties properties = dbResourceBundles.get(zipLocation, locale);
			if (properties == null) {
				properties = loadCustomTranslations(locale, domainName, bundleName);
				dbResourceBundles.put(zipLocation, locale, properties);
			}
			
			// Copied so that replacing localized arguments below never changes the caller's array.
			args = Arrays.copyOf(args, args.length);
			for(int i=0 ; i<args.length ; i++) {
				Object object = args[i];
				if(object instanceof ILocalizedArgument) {
					args[i] = ((ILocalizedArgument)object).getArgument(locale);
				}
				else if(object instanceof ILocalizedMessage) {
					args[i] = ((ILocalizedMessage)object).getMessage(locale);
				}
			}
			
			
			// A key missing from the root bundle formats the key text itself. A root key with no
			// translation anywhere formats its stored empty string.
			return new MessageFormat(properties.getProperty(key, key), locale).format(args);
		}
	}

	/**
	 * Lists every root key with an empty value so untranslated keys appear in the export, then
	 * overlays DB rows stored for exactly this locale, without fallback. With no root built-in
	 * file it logs and returns an empty set, which is still written to the zip.
	 */
	private Properties exportTranslations(String domainName, String bundleName, Locale locale) {
		Properties properties = new Properties();
		synchronized(this) {
			Properties baseProps = builtinsResourceBundles.get(new ResourceBundleZipLocation(domainName, bundleName), Locale.ROOT);
			if(baseProps == null) {
				logger.error("No translation bundles found for "+bundleName);
				return properties;
			}
			for(String key:baseProps.stringPropertyNames()) {
				properties.setProperty(key, "");
			}
		}
		return new TransactionTemplate(platformTransactionManager).execute(status -> {
			List<Pair<String, String>> res = getDbTranslations(domainName, bundleName, locale);
			res.forEach(pair -> properties.setProperty(pair.getLeft(), pair.getRight()));
			return properties;	
		});
	}

	private List<Pair<String, String>> getDbTranslations(String domainName, String bundleName, Locale locale) {
		return SimpleJdbcHelper.selectAll(repositoryDatasource, TABLE, key(domainName, bundleName, locale),
				(rs, i) -> Pair.create(rs.getString(KEY_COL), rs.getString(VALUE_COL)));
	}

	private Map<String, Object> key(String domain, String name, Locale locale) {
		// Every read, write and delete builds its filter here, so the domain is upper-cased the
		// same way each time and the root locale is always stored as its marker.
		return Map.of(DOMAIN_COL, domain.toUpperCase(), NAME_COL, name, LOCALE_COL, getLocaleName(locale));
	}

	/**
	 * Deletes all rows for this domain, bundle and locale, then inserts the file's non-empty
	 * entries in one transaction template. Keys absent from the file, or exported empty, are
	 * dropped rather than stored as blanks.
	 */
	private void importTranslations(String domainName, String bundleName, Locale locale, Properties properties) {
		new TransactionTemplate(platformTransactionManager).execute(new TransactionCallbackWithoutResult() {

			@Override
			protected void doInTransactionWithoutResult(@Nonnull TransactionStatus status) {
				Map<String, Object> where = key(domainName, bundleName, locale);
				SimpleJdbcHelper.delete(repositoryDatasource, TABLE, where);

				for (String key : properties.stringPropertyNames()) {
					String value = properties.getProperty(key);
					if (Strings.isNullOrEmpty(value)) {
						continue;
					}

					Map<String, Object> rows = new HashMap<>(where);
					rows.put(KEY_COL, key);
					rows.put(VALUE_COL, value);
					SimpleJdbcHelper.insert(repositoryDatasource, TABLE, rows);
				}
			}
		});
		// Runs once per imported file, so a multi-file import clears the cache and raises the
		// cluster event once for each file.
		clearCache();
		clusterEventThrower.update(Optional.empty());
	}

	private void readEntryToOutputStream(ZipInputStream zis, OutputStream outputStream) throws IOException {
		int BUFFER = 2048;
		byte data[] = new byte[BUFFER];
		int count;
		// Reads only to the end of the current entry, since ZipInputStream returns -1 there rather
		// than at the end of the archive.
		while ((count = zis.read(data, 0, BUFFER)) != -1) {
			outputStream.write(data, 0, count);
		}
		outputStream.flush();
	}

	/**
	 * Returns null when the built-in file was missing or failed to load, which makes
	 * exportTranslations skip that default entry.
	 */
	private Properties exportBuiltinTranslations(String domainName, String bundleName, Locale locale) {
		synchronized (this) {
			return builtinsResourceBundles.get(new ResourceBundleZipLocation(domainName, bundleName), locale);
		}
	}

	/**
	 * locale.toString uses underscores, so French Canada gives "base_fr_CA.properties". The root
	 * locale adds nothing, and defaultBundle appends "_default" before the extension.
	 */
	private String buildPropertyFileName(String baseName, Locale locale, boolean defaultBundle) {
		return baseName
				+ (Locale.ROOT.equals(locale) ? "" : "_" + locale.toString())
				+ (defaultBundle ? "_default" : "")
				+ ".properties";
	}

	private Locale getLocale(String loc) {
		if (loc.equals(ROOT_LOCALE_STRING)) {
			return Locale.ROOT;
		}
		// Other values are parsed by ConversionUtils from the Locale.toString form that
		// getLocaleName writes.
		return ConversionUtils.convertStringToLocale(loc);
	}

	private String getLocaleName(Locale locale) {
		return Locale.ROOT.equals(locale) ? ROOT_LOCALE_STRING : locale.toString();
	}

	@Nullable
	private Locale getLocaleFromPropertyFileName(String propertyFileName) {
		if (!propertyFileName.endsWith(".properties")) {
			return null;
		}
		
		if(propertyFileName.endsWith("_default.properties")) {
			// A default builtin version, not imported
			return null;
		}

		for (TranslatedDomain domain : translatedDomains) {
			if (!propertyFileName.startsWith(domain.name + "/")) {
				continue;
			}
			for (String bundleName : domain.bundles.keySet()) {
				if (!propertyFileName.startsWith(domain.name + "/" + bundleName)) {
					continue;
				}
				String suffix = propertyFileName.substring(domain.name.length() + bundleName.length() + 1);
				if(".properties".equals(suffix)) {
					return Locale.ROOT;
				}
				Matcher matcher = PROPERTIES_SUFFIX_PATTERN.matcher(suffix);
				if (matcher.matches()) {
					return ConversionUtils.convertStringToLocale(matcher.group("LG"));
				}
			}
		}

		logger.warn("Unknown i18n bundles {}", propertyFileName);

		return null;
	}

	/**
	 * A named domain and its bundles keyed by bundle name; domains with the same name from both
	 * mapping files are merged into one.
	 */
	private record TranslatedDomain(String name, Map<String, ResourceBundleSource> bundles) {
	}

	private void clearCache() {
		synchronized (dbResourceBundles) {
			dbResourceBundles.clear();
		}
	}

	/**
	 * Builds the effective translations for one bundle. The key set comes from the root built-in
	 * file, which must exist, or a NullPointerException carrying a message is thrown.
	 */
	private Properties loadCustomTranslations(Locale wantedLocale, String domainName, String bundleName) {

		Properties baseProps = Preconditions.checkNotNull(
				builtinsResourceBundles.get(new ResourceBundleZipLocation(domainName, bundleName), Locale.ROOT),
				"No translation bundles found for " + bundleName);
		Set<String> keys = new HashSet<>(baseProps.stringPropertyNames());

		return new TransactionTemplate(platformTransactionManager).execute(status -> {
			Properties internalProperties = new Properties();

			Locale candidate = wantedLocale;

			// Walks the locale fallback chain from the wanted locale. At each step DB rows fill
			// still-missing keys first, then built-in values for builtin locales. keys.remove
			// makes the first, most specific value win and drops DB keys unknown to the root file.
			// Wanting French, with a DB French value for "a" and built-in French values for "a"
			// and "b", gives "a" the DB value and "b" the built-in one.
			outerLoop: while (candidate != null) {
				List<Pair<String, String>> res = getDbTranslations(domainName, bundleName, candidate);
				for (Pair<String, String> pair : res) {
					String key = pair.getLeft();
					if (keys.remove(key)) {
						internalProperties.setProperty(key, pair.getRight());
					}
				}

				if (!keys.isEmpty() && BUILTIN_LOCALES.contains(candidate)) {
					Properties builtin = builtinsResourceBundles.get(new ResourceBundleZipLocation(domainName, bundleName),
							candidate);
					if (builtin != null) {
						// Iterates a copy because keys changes inside the loop. An empty built-in
						// value leaves the key open for later candidates.
						for (String key : new HashSet<>(keys)) {
							String val = builtin.getProperty(key);
							if (!Strings.isNullOrEmpty(val)) {
								keys.remove(key);
								internalProperties.setProperty(key, val);
							}
						}
					}
				}

				if (keys.isEmpty()) {
					break outerLoop;
				}

				// The loop ends when the fallback util returns null.
				candidate = LocaleFallbackUtil.getFallbackLocale(candidate);
			}

			// Keys that no level supplied are kept with an empty value, so the result always holds
			// every root key.
			for (String string : keys) {
				internalProperties.setProperty(string, "");
			}

			return internalProperties;
		});
	}

	private List<TranslatedDomain> loadFrontendTranslatedDomains() {
		// The name is relative, so it resolves within this class's package.
		InputStream inputStream = Objects.requireNonNull(DefaultTranslationService.class
				.getResourceAsStream(DefaultTranslationService.FRONTEND_BUNDLE_MAPPING_RES_NAME),
				"Could not load frontend bundles mapping (resource not found)");

		List<BundleMapping> bundleMappings = bundleMappingLoader.loadBundleMappings(inputStream);
		List<TranslatedDomain> translatedDomains = new LinkedList<TranslatedDomain>();
		// Each mapping becomes a domain with one bundle in the frontend module. Module "admin" and
		// path "msgs" give "/packages/admin/dist/frontend-admin/i18n/msgs", the shape that
		// extractPackageName and extractBundlePath split.
		bundleMappings.forEach(bundleMapping -> translatedDomains.add(new TranslatedDomain(
				bundleMapping.getDomainName(),
				ImmutableMap.of(bundleMapping.getBundleName(), new ResourceBundleSource(FRONTEND_MODULE_NAME,
						"/packages/" + bundleMapping.getModuleName() + "/dist/frontend-" + bundleMapping.getModuleName()	+ "/i18n/" + bundleMapping.getPathInModule())))));
		return translatedDomains;
	}

	private List<TranslatedDomain> loadBackendTranslatedDomains() {
		InputStream inputStream = Objects.requireNonNull(
				DefaultTranslationService.class.getResourceAsStream(DefaultTranslationService.BACKEND_BUNDLE_MAPPING_RES_NAME),
				"Could not load backend bundles mapping (resource not found)");

		List<BundleMapping> bundleMappings = bundleMappingLoader.loadBundleMappings(inputStream);
		List<TranslatedDomain> translatedDomains = new LinkedList<TranslatedDomain>();
		// Backend mappings use their module name and in-module path unchanged.
		bundleMappings.forEach(bundleMapping -> translatedDomains.add(new TranslatedDomain(
				bundleMapping.getDomainName(), ImmutableMap.of(bundleMapping.getBundleName(), new ResourceBundleSource(
						bundleMapping.getModuleName(), bundleMapping.getPathInModule())))));
		return translatedDomains;
	}

	private Collection<TranslatedDomain> loadTranslatedDomains() {

		Map<String, TranslatedDomain> translatedDomainMap = new HashMap<>();

		// Bundles of domains with the same name are merged; a repeated bundle name within one
		// domain makes ImmutableMap's build throw. Values come back in HashMap order, which
		// decides which domain the import and lookup loops see first.
		Stream.concat(loadFrontendTranslatedDomains().stream(), loadBackendTranslatedDomains().stream())
				.forEach(domain -> {
					translatedDomainMap.compute(domain.name,
							(k, v) -> v == null ? domain
									: new TranslatedDomain(domain.name, ImmutableMap.<String, ResourceBundleSource>builder()
											.putAll(v.bundles).putAll(domain.bundles).build()));
				});
		return translatedDomainMap.values();
	}

	private Table<ResourceBundleZipLocation, Locale, Properties> loadBuiltinResourceBundles(
			ConfigurationHelper configurationHelper) {
		ImmutableTable.Builder<ResourceBundleZipLocation, Locale, Properties> builder = ImmutableTable.builder();
		try {
			for (Locale locale : BUILTIN_LOCALES) {
				for (TranslatedDomain domain : translatedDomains) {
					for (String bundleName : domain.bundles.keySet()) {
						ResourceBundleSource bundleSource = domain.bundles.get(bundleName);
						String moduleName = bundleSource.moduleName;
						String path = bundleSource.pathInModule;
						// Absent modules are skipped with a warning, leaving no built-in entry for
						// that bundle and locale.
						Bundle module = configurationHelper.getOsgiManager().findBundle(moduleName);
						if (module == null) {
							logger.warn("Module {} not found", moduleName);
							continue;
						}
						// Built-in files sit at the mapped path plus the locale suffix, for
						// example "/com/acme/msgs_fr.properties" for French.
						String propertyFile = buildPropertyFileName(path, locale, false);

						URL url = module.getResource(propertyFile);

						if (url == null) {
							logger.warn("Builtin i18n file {} not found in module {}", propertyFile, moduleName);
							continue;
						}
						try (InputStream stream = url.openStream()) {
							Properties props = new Properties();
							// Properties.load on a stream reads ISO 8859-1 with escapes, unlike
							// the UTF-8 used for export and import.
							props.load(stream);

							builder.put(new ResourceBundleZipLocation(domain.name, bundleName), locale, props);
						}
					}
				}
			}
		} catch (Exception e) {
			// The catch wraps all the loops, so one failing file stops loading the rest while
			// keeping the bundles already added.
			logger.error("Could not load built-ins frontend translations", e);
		}

		return builder.build();
	}

	/**
	 * Extracts the frontend package name (third path segment) from a frontend resource bundle path.
	 */
	@Nullable
	private String extractPackageName(ResourceBundleSource resourceBundleSource) {
		if (!resourceBundleSource.moduleName.equals(FRONTEND_MODULE_NAME)) {
			return null;
		}

		try {
			// For "/packages/admin/dist/..." the leading slash yields an empty first element, so
			// index 2 is "admin".
			return resourceBundleSource.pathInModule.split("/")[2];
		} catch (IndexOutOfBoundsException e) {
			logger.warn("Could not extract frontend package name from resource bundle path {}",
					resourceBundleSource.pathInModule);
			return null;
		}
	}

	/**
	 * Extracts the bundle path (everything from the sixth path segment on) from a frontend resource bundle path.
	 */
	@Nullable
	private String extractBundlePath(ResourceBundleSource resourceBundleSource) {
		if (!resourceBundleSource.moduleName.equals(FRONTEND_MODULE_NAME)) {
			return null;
		}

		try {
			// A limit of 6 keeps the remainder joined:
			// "/packages/admin/dist/frontend-admin/i18n/msgs" gives "i18n/msgs" at index 5.
			return resourceBundleSource.pathInModule.split("/", 6)[5];
		} catch (IndexOutOfBoundsException e) {
			logger.warn("Could not extract frontend bundle path from resource bundle path {}",
					resourceBundleSource.pathInModule);
			return null;
		}
	}

	/**
	 * Where a bundle's built-in files live: an OSGi module name and a path inside it, without
	 * locale suffix or extension.
	 */
	private record ResourceBundleSource(String moduleName, String pathInModule) {
	}

	/**
	 * Row key of the cache and built-in tables: the domain and bundle name, the same pair that
	 * forms zip entry paths.
	 */
	private record ResourceBundleZipLocation(String domainName, String bundleName) {
	}
}
