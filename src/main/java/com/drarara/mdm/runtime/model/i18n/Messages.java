package com.drarara.mdm.runtime.model.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.commons.util.osgi.OsgiUtil;
import com.drarara.mdm.platform.translation.TranslationsService;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/**
 * Class that manages i18n messages.
 *
 */

public class Messages {

	private Messages() {
	}

	/**
	 * The bundle is resolved with this class's class loader, so the messages resources must be
	 * visible to it.
	 */
	private static final LocalizationSupport localizationSupport = new LocalizationSupport(
			"com.drarara.mdm.runtime.model.i18n.messages", Messages.class.getClassLoader());

	/**
	 * Stays null until a service is registered. While it is null, every lookup falls back to the
	 * local bundle.
	 */
	private static TranslationsService translationService = null;

	/**
	 * Register the translation service used for customizable messages.
	 * 
	 * @param service
	 *            the translation service
	 */
	public static void registerCustomizableTranslation(TranslationsService service) {
		// Passing null switches all later lookups back to the local bundle.
		Messages.translationService = service;
	}

	/**
	 * Returns the locales defined in the translation service, or an empty set
	 * if no service is registered.
	 */
	public static Set<Locale> getCustomTranslationLocales() {
		if (translationService == null) {
			return Collections.emptySet();
		}
		return translationService.getTranslationsLocales();
	}

	/**
	 * return the message translation for a specific key for a locale
	 * 
	 * @param key
	 *            Key from messages or custom translations files
	 * @param locale
	 *            locale symbol
	 * @return the translated message
	 */
	public static String getString(String key, Locale locale) {
		final String bundleSymbolicName = OsgiUtil.getBundleSymbolicName( Messages.class );
		// The custom service is used only when a service is registered and this class belongs to a
		// bundle with a symbolic name. The bundle base name is built from the package name,
		// matching the local one.
		if( translationService != null && bundleSymbolicName != null) {
			return translationService.getCustomBackendMessage(bundleSymbolicName,
					Messages.class.getPackage().getName() + ".messages", key, locale);
		} else {
			// An empty argument array, so patterns are formatted with no substitutions.
			return localizationSupport.getMessage(key, new Object[] {}, locale);
		}
	}

	/**
	 * return the message translation for a specific key for a locale
	 * 
	 * @param key
	 *            Key from messages or custom translations files
	 * @param locale
	 *            locale symbol
	 * @param msgParams
	 *            parameters for message
	 * @return the translated message
	 */
	public static String getString(String key, Locale locale, Object... msgParams) {
		final String bundleSymbolicName = OsgiUtil.getBundleSymbolicName( Messages.class );
		// Same selection rule as the two-argument overload, with msgParams passed through to
		// whichever source is used.
		if( translationService != null && bundleSymbolicName != null) {
			return translationService.getCustomBackendMessage(bundleSymbolicName,
					Messages.class.getPackage().getName() + ".messages", key, locale, msgParams);
		} else {
			return localizationSupport.getMessage(key, msgParams, locale);
		}
	}
}
