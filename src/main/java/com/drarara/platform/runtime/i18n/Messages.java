/*
 * Static lookups of localized strings through one LocalizationSupport created when the class
 * loads, using this class's loader to find the bundle.
 */
package com.drarara.platform.runtime.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

/**
 * Localized messages of this module, read from the bundle com.drarara.platform.runtime.i18n.messages.
 */
public class Messages {

	private static final LocalizationSupport sLocalizationSupport =
			new LocalizationSupport("com.drarara.platform.runtime.i18n.messages", Messages.class.getClassLoader());

	public static String getString(final String pKey, final Locale pLocale) {
		// Passes an empty argument array, so the message is formatted with no arguments.
		return sLocalizationSupport.getMessage(pKey, new Object[0], pLocale);
	}

	public static String getString(final String pKey, final Locale pLocale, final Object... pArgs) {
		return sLocalizationSupport.getMessage(pKey, pArgs, pLocale);
	}
}
