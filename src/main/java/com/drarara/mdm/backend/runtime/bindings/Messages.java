package com.drarara.mdm.backend.runtime.bindings;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

/**
 * Map des messages localisés.
 *
 *
 */
public class Messages {

  /**
   * One shared instance serves all lookups. The bundle base name is resolved through this class's
   * own class loader.
   */
  private static final LocalizationSupport sLocalizationSupport =
      new LocalizationSupport("com.drarara.mdm.backend.runtime.bindings.messages",
          Messages.class.getClassLoader());

  /**
   * Obtenez la valeur de message pour la clé donnée.
   * 
   * @param pKey La clé du message.
   * @return Le message localisé.
   */
  public static String getString(final String pKey, final Locale pLocale) {
    // An empty argument array is passed, so the message is returned without any placeholder
    // substitution. A two-argument call picks this overload over the varargs one.
    return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
  }

  /**
   * Obtenez la valeur du message pour la clé donnée.
   * 
   * @param pKey La clé du message.
   * @param pArgs Les paramètres à appliquer avec le message.
   * @return Le message localisé.
   */
  public static String getString(final String pKey, final Locale pLocale, final Object... pArgs) {
    return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
  }

  /**
   * @return the sLocalizationSupport
   */
  public static LocalizationSupport getLocalizationSupport() {
    return sLocalizationSupport;
  }

}
