package com.drarara.commons.util.i18n;

import java.util.Locale;

/**
 * A message argument whose text depends on the locale the message is rendered in.
 */
public interface ILocalizedArgument {

    String getArgument(Locale pLocale);
}
