package com.drarara.mdm.platform.translation;

import java.io.Serializable;
import java.util.Locale;
import java.util.Set;

/**
 * Interface defining a translation bundle. A translation bundle is a set of values bound to unique keys.
 *
 */
public interface ITranslationBundle extends Serializable {

  /**
   * Bundle's Locale.
   * 
   * @return the locale of this bundle.
   */
  Locale getLocale();

  /**
   * All available keys
   * 
   * @return the keys.
   */
  Set<String> getKeys();

  /**
   * Indicates if the bundle contains a value bound to the <code>pKey</code>.
   * 
   * @param pKey the key to check.
   * @return true if the key has a value bound to it.
   */
  boolean containsKey(String pKey);

  /**
   * Gets the value associated to a given <code>pKey</code>
   * 
   * @param pKey the key.
   * @return the value associated to the key.
   */
  String getValue(String pKey);

}
