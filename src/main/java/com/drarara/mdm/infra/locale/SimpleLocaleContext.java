/*
 * Immutable LocaleContext holding one locale, with equals, hashCode and toString generated by
 * AutoValue.
 */
package com.drarara.mdm.infra.locale;

import com.google.auto.value.AutoValue;

import java.util.Locale;

@AutoValue
public abstract class SimpleLocaleContext implements LocaleContext {

	public static SimpleLocaleContext createContext(Locale locale) {
		return new AutoValue_SimpleLocaleContext(locale);
	}

	@Override
	public abstract Locale getLocale();

}
