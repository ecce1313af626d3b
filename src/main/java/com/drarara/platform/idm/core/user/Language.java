/*
 * Holds a language tag that Locale.Builder accepts as well-formed BCP 47, kept and compared
 * exactly as given.
 */
package com.drarara.platform.idm.core.user;

import java.util.IllformedLocaleException;
import java.util.Locale;
import java.util.Objects;

/**
 * The language of a user, as a well-formed IETF BCP 47 tag such as "en-US".
 */
public final class Language {

    private final String tag;

    public Language(String tag) {
        Objects.requireNonNull(tag);
        try {
            // The builder serves only as a check: setLanguageTag throws IllformedLocaleException
            // for a malformed tag, which is rethrown as IllegalArgumentException. Tags that differ
            // only in case, such as "en-us" and "en-US", both pass but stay unequal.
            new Locale.Builder().setLanguageTag(tag);
        } catch (IllformedLocaleException e) {
            throw new IllegalArgumentException("Invalid language tag '" + tag + "'", e);
        }
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Language that && tag.equals(that.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag;
    }
}
