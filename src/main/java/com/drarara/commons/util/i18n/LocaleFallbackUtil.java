package com.drarara.commons.util.i18n;

import java.util.Locale;

/**
 * Locale fallback: a variant falls back to its country, a country to its language, a language to
 * {@link Locale#ROOT}, and ROOT to nothing.
 */
public final class LocaleFallbackUtil {

    /** Gives the string of one locale, or null when that locale has none. */
    public interface LocalizedStringSource {

        String getLocalizedString(Locale pLocale);
    }

    private LocaleFallbackUtil() {
    }

    /** The next, less specific locale, or null after {@link Locale#ROOT}. */
    public static Locale getFallbackLocale(final Locale pLocale) {
        if (pLocale == null || Locale.ROOT.equals(pLocale)) {
            return null;
        }
        if (!pLocale.getVariant().isEmpty()) {
            return new Locale(pLocale.getLanguage(), pLocale.getCountry());
        }
        if (!pLocale.getCountry().isEmpty()) {
            return new Locale(pLocale.getLanguage());
        }
        return Locale.ROOT;
    }

    /** The first string the source gives, from the locale down its fallbacks, or null. */
    public static String getLocalizedStringWithFallback(final Locale pLocale, final LocalizedStringSource pSource) {
        for (Locale locale = pLocale; locale != null; locale = getFallbackLocale(locale)) {
            final String value = pSource.getLocalizedString(locale);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
