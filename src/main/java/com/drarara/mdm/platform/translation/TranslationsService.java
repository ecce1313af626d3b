package com.drarara.mdm.platform.translation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * Service Layer for managing translations Import / Export.
 * 
 * @see PreparedImport
 * @see ITranslationBundle
 */
public interface TranslationsService {

  /**
   * Export selected locales
   * 
   * @param pLocales The locale to export
   * @param pOutputStream The output stream.
   * @throws IOException In case of output stream error.
   */
  void exportTranslations(List<Locale> pLocales, OutputStream pOutputStream)
      throws IOException;

  /**
   * Export ALL locales
   * 
   * @param pOutputStream The output stream.
   * @throws IOException In case of output stream error.
   */
  void exportAllTranslations(OutputStream pOutputStream)
      throws IOException;

  /**
   * Load a ZIP archive of translations. The archive contains each translation file named
   * {@code translations_<Language>[_<Country>[_<Variant>]].properties}
   * 
   * @param pInputStream the Zip content.
   * @return the {@link PreparedImport} ready to be imported.
   */
  PreparedImport prepareImportFromZip(InputStream pInputStream);


  /**
   * Import a given list of {@link PreparedImport.ImportSource}
   * 
   * @param sources The imports.
   * @param pPreparedImport The context in which the imports will be executed.
   */
  void importTranslations(Collection<PreparedImport.ImportSource> sources, PreparedImport pPreparedImport);

  /**
   * Import all the content from a given Zip Input stream into the Repository.
   * 
   * @see #prepareImportFromZip(InputStream)
   * @param pInputStream the Zip content.
   */
  void importAllTranslations(InputStream pInputStream);

  /**
   * Deletes all translations for a given set of languages
   * 
   * @param pLocales The locales to remove.
   */
  void deleteTranslations(Set<Locale> pLocales);

  /**
   * Returns all available translations locales.
   * 
   * @return the locales.
   */
  Set<Locale> getTranslationsLocales();

  /**
   * Returns the custom translations of an application for a language.
   * 
   * @param appCode the MDM Application Code.
   * @param language the UI language.
   * @return the custom translations.
   */
  Properties getCustomTranslations(String appCode, String language);

  /**
   * @param appCode the MDM Application Code.
   * @param identifier The messages group identifier.
   * @param key The message key.
   * @param language The UI Locale.
   * @param args Arguments for message template.
   * @return the internationalized translation value.
   */
  String getCustomBackendMessage(String appCode, String identifier, String key, Locale language,
      Object... args);

}
