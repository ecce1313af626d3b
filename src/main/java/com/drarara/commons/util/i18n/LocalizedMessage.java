package com.drarara.commons.util.i18n;

import java.util.Locale;

/**
 * A message of a {@link LocalizationSupport} bundle with its arguments, rendered when a locale is
 * known.
 */
public class LocalizedMessage extends AbstractLocalizedMessage {

    private final LocalizationSupport localizationSupport;
    private final String key;
    private final Object[] args;

    public LocalizedMessage(final LocalizationSupport pLocalizationSupport, final String pKey, final Object... pArgs) {
        this.localizationSupport = pLocalizationSupport;
        this.key = pKey;
        this.args = pArgs;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getMessage(final Locale pLocale) {
        return localizationSupport.getMessage(key, args, pLocale);
    }
}
