package com.drarara.commons.sql.conversion;

import java.util.Locale;

/**
 * Locales stored as their tag text (for example "fr_FR", as {@link Locale#toString()} writes
 * it).
 */
public class String2LocaleConverter implements IDBConverter<Object, Locale> {

    @Override
    public Locale convertFromDB(Object dbValue, Class<Locale> expectedType) {
        if (dbValue == null) {
            return null;
        }
        return Locale.forLanguageTag(dbValue.toString().replace('_', '-'));
    }

    @Override
    public Object convertToDB(Locale javaValue) {
        if (javaValue == null) {
            return null;
        }
        return javaValue.getScript().isEmpty() && !javaValue.hasExtensions() ? javaValue.toString() : javaValue.toLanguageTag();
    }
}
