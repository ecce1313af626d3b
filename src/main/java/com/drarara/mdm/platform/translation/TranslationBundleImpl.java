/*
 * In-memory translation bundle for one locale: putKey fills a hash map keyed by translation key,
 * and the read methods consult that map.
 */
package com.drarara.mdm.platform.translation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TranslationBundleImpl implements ITranslationBundle {

  private Locale mLocale;
  private Map<String, String> mKeys = new HashMap<>();

  public TranslationBundleImpl(Locale pLocale) {
    mLocale = pLocale;
  }

  @Override
  public Locale getLocale() {
    return mLocale;
  }

  /**
   * A repeated key replaces the earlier value, and a null value is stored as an empty string, so
   * getValue returns null only for keys never put.
   */
  public void putKey(String pKey, String pValue) {
    if (pValue == null) {
      pValue = ""; // NOSONAR Empty String instead of nulls in translations bundle.
    }
    mKeys.put(pKey, pValue);
  }

  @Override
  public Set<String> getKeys() {
    return mKeys.keySet();
  }

  @Override
  public String getValue(String pKey) {
    return mKeys.get(pKey);
  }

  @Override
  public boolean containsKey(String pKey) {
    return mKeys.containsKey(pKey);
  }

}
