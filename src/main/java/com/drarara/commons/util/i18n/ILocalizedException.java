package com.drarara.commons.util.i18n;

import java.util.Locale;

/**
 * An exception whose message can be rendered in a given locale.
 */
public interface ILocalizedException {

    String getMessage(Locale pLocale);
}
