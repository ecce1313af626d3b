package com.drarara.commons.util.i18n;

import java.util.Locale;

/**
 * A message rendered in the locale asked for.
 */
public interface ILocalizedMessage {

    String getMessage(Locale pLocale);
}
