package com.drarara.mdm.platform.translation;

import com.drarara.commons.util.io.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Container for Translation Import files
 * <p>
 * Each file is associated to a Locale, which indicate the Translations present in the file.
 */
public class PreparedImport {
  /**
   * Representation for a single translation import.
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

    /**
     * The Locale of the translations to import.
     * 
     * @return the Locale.
     */
    public Locale getLocale() {
      return mLocale;
    }

    /**
     * The original file name.
     * 
     * @return the file name.
     */
    public String getOriginalFileName() {
      return mOriginalFileName;
    }

    /**
     * Reads the content of this import. This content is already loaded in memory.
     * 
     * @return the content.
     */
    byte[] getContent() {
      return mContent;
    }

  }


  /**
   * mSources keeps every added source in insertion order, including repeated locales.
   * mSourcesByLocale keeps only the last source added for each locale.
   */
  private List<ImportSource> mSources = new ArrayList<>();
  private Map<Locale, ImportSource> mSourcesByLocale = new HashMap<>();

  /**
   * @return the set of the Locales present in this import.
   */
  public Set<Locale> getAvailableLocales() {
    // This is the live key set of the lookup map, not a copy, so later calls to add show through
    // it.
    return mSourcesByLocale.keySet();
  }

  /**
   * Reads the {@link Properties} of a given {@link ImportSource}.
   * 
   * @param pSource the source file entry.
   * @param charset encoding to read the file.
   * @return the property list.
   */
  public Properties getTranslationProperties(ImportSource pSource, Charset charset) {
    Properties p = new Properties();
    // Properties.load(Reader) decodes with the given charset instead of the ISO-8859-1 that
    // load(InputStream) applies, so the caller's charset must match the file.
    InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(pSource.getContent()), charset);
    try {
      p.load(reader);
      return p;
    } catch (IOException e) {
      // Read failures surface unchecked, so callers never handle IOException here.
      throw new TranslationImportException(e);
    } finally {
      IOUtil.closeQuietly(reader);
    }
  }

  /**
   * Loads all the translation for a given Locale.
   * 
   * @param pLocale the Locale to load.
   * @param charset encoding to read the file.
   * @return the ITranslationBundle containing all translations from the imported file.
   */
  public ITranslationBundle getTranslationBundle(Locale pLocale, Charset charset) {
    ImportSource source = mSourcesByLocale.get(pLocale);
    // Only locales registered through add can be loaded. An unknown locale is rejected rather than
    // giving an empty bundle.
    if (source == null) {
      throw new IllegalArgumentException("Locale not available");
    }
    Properties p = getTranslationProperties(source, charset);

    TranslationBundleImpl bundle = new TranslationBundleImpl(pLocale);
    // Properties filled by load hold only String keys and values, so both casts hold.
    for (Map.Entry<Object, Object> entry : p.entrySet()) {
      String key = (String) entry.getKey();
      String value = (String) entry.getValue();
      bundle.putKey(key, value);
    }

    return bundle;
  }

  /**
   * Adds a new {@link ImportSource}
   * 
   * @param pLocale the Locale.
   * @param pContent the content.
   * @param pFileName the file name.
   */
  public void add(Locale pLocale, byte[] pContent, String pFileName) {
    ImportSource is = new ImportSource(pLocale, pFileName, pContent);
    // Adding a locale a second time replaces its lookup entry, but both sources stay in mSources.
    mSourcesByLocale.put(pLocale, is);
    mSources.add(is);
  }

  /**
   * @return the list of {@link ImportSource}
   */
  public List<ImportSource> getSources() {
    // This view is read-only, but it still reflects sources added later.
    return Collections.unmodifiableList(mSources);
  }

}
