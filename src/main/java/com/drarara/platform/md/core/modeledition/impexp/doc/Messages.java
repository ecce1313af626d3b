package com.drarara.platform.md.core.modeledition.impexp.doc;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

/**
 * Helper class to handle internationalization.
 *
 */
public class Messages {
   /**
    * The bundle is resolved with this class's own class loader, so the resource files must sit
    * where this class is loaded from.
    */
   private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport("com.drarara.platform.md.core.modeledition.impexp.doc.logicaldocumentation",
         Messages.class.getClassLoader());

   /**
    * @return the localization support object
    */
   public static LocalizationSupport getLocalizationsupport() {
      return sLocalizationSupport;
   }

   /**
    * Helper that delegates call to the associated LocalizationSupport class
    *
    * @param pKey the key of message to retrieve
    * @param pLocale the locale in which to render the message
    * @return the corresponding message with no parameter
    */
   public static String getString(String pKey, Locale pLocale) {
      // Passes an empty argument array rather than null. A call with only a key and a locale binds
      // to this overload, not the varargs one.
      return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
   }

   /**
    * Helper that delegates call to the associated LocalizationSupport class
    *
    * @param pKey the key of message to retrieve
    * @param pLocale the locale in which to render the message
    * @param pArgs arguments for the message
    * @return the corresponding message with parameters
    */
   public static String getString(String pKey, Locale pLocale, Object... pArgs) {
      // Used when message arguments are given; they are handed over unchanged as the message
      // parameters.
      return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
   }

}
