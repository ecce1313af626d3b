/*
 * Keeps one locale context per thread and resolves the effective locale. Callers get the JVM
 * default locale when no context is set or the context holds a null locale.
 */
package com.drarara.mdm.infra.locale;

import java.util.Locale;

public class LocaleContextHolder {

	private final static ThreadLocal<LocaleContext> CURRENT_LOCALE_CONTEXT = new ThreadLocal<LocaleContext>();

	public static LocaleContext getLocalContext() {
		return CURRENT_LOCALE_CONTEXT.get();
	}

	public static void setLocaleContext(LocaleContext localContext) {
		CURRENT_LOCALE_CONTEXT.set(localContext);
	}

	public static void clearLocaleContext() {
		// Stores null instead of calling remove, so later reads see no context and getLocale falls
		// back to the default.
		setLocaleContext(null);
	}

	public static Locale getLocale() {
		LocaleContext context = getLocalContext();
		if (context != null) {
			Locale locale = context.getLocale();
			if (locale != null) {
				return locale;
			}
		}
		return Locale.getDefault();
	}
}
