/*
 * Holds one shared LocalizationSupport for the messages bundle, loaded with this class's class
 * loader, and looks up strings by key and locale, with or without message arguments.
 */
package com.drarara.platform.md.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

/**
 * Gestionnaire de localisations
 */
public class Messages {

	private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport(
			"com.drarara.platform.md.i18n.messages",
			Messages.class.getClassLoader());

	
	public static LocalizationSupport getLocalizationsupport() {
		return sLocalizationSupport;
	}

	/**
	 * Passes an empty argument array.
	 */
	public static String getString(final String pKey, final Locale pLocale) {
		return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
	}
	public static String getString(final String pKey, final Locale pLocale, Object... pArgs) {
		return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
	}
}
