/*
 * Static helpers that look up localized messages by key under one message base name. Every call is
 * passed to a single shared LocalizationSupport that loads messages through this class's class
 * loader.
 */
package com.drarara.mdm.welcome.i18n;

import com.drarara.commons.util.i18n.ILocalizedMessage;
import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

/**
 * Translated resource messages.
 * 
 */

public class Messages {

	
	/**
	 * Built once when the class loads and shared by every method below.
	 */
	private static final LocalizationSupport localizationSupport = new LocalizationSupport(
		"com.drarara.mdm.welcome.i18n.messages", Messages.class.getClassLoader());

	
	/**
	 * An empty argument array is passed, so the message gets no substitution values.
	 */
	public static String getString(String key, Locale userLocale) {
		return localizationSupport.getMessage(key, new Object[0], userLocale);
	}

	
	public static String getString(String key, Locale userLocale, Object ... args) {
		return localizationSupport.getMessage(key, args, userLocale);
	}
	
	
	/**
	 * No locale is given here, unlike the getString overloads.
	 */
	public static ILocalizedMessage localizedMessage(String key, Object... args) {
		return localizationSupport.localizedMessage(key, args);
	}
	
	
	public static boolean containsKey(String key, Locale locale) {
		return localizationSupport.containsMessageID(key, locale);
	}
	
	
	/**
	 * Checks against the JVM default locale, not a user's locale.
	 */
	public static boolean containsKey(String key) {
		return localizationSupport.containsMessageID(key, Locale.getDefault());
	}
}
