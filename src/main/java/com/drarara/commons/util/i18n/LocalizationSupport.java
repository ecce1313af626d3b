package com.drarara.commons.util.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the messages of one {@code .properties} resource bundle, by base name and class loader,
 * and formats them with {@link MessageFormat}. Arguments that are {@link ILocalizedArgument},
 * {@link ILocalizedMessage} or {@link ILocalizedException} are rendered in the message's locale
 * first. A key missing from the bundle renders as {@code !key!}.
 */
public class LocalizationSupport {

    private static final ResourceBundle.Control CONTROL =
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    private final String bundleName;
    private final ClassLoader classLoader;

    public LocalizationSupport(final String pBundleName, final ClassLoader pClassLoader) {
        this.bundleName = pBundleName;
        this.classLoader = pClassLoader;
    }

    public String getBundleName() {
        return bundleName;
    }

    private ResourceBundle getBundle(final Locale pLocale) {
        try {
            return ResourceBundle.getBundle(bundleName, pLocale == null ? Locale.ROOT : pLocale, classLoader, CONTROL);
        } catch (final MissingResourceException e) {
            return null;
        }
    }

    public boolean containsMessageID(final String pKey, final Locale pLocale) {
        final ResourceBundle bundle = getBundle(pLocale);
        return bundle != null && bundle.containsKey(pKey);
    }

    /** The message pattern as written in the bundle, unformatted, or null when the key is missing. */
    public String getRawMessage(final String pKey, final Locale pLocale) {
        final ResourceBundle bundle = getBundle(pLocale);
        return bundle != null && bundle.containsKey(pKey) ? bundle.getString(pKey) : null;
    }

    public String getMessage(final String pKey, final Locale pLocale) {
        return getMessage(pKey, new Object[0], pLocale);
    }

    public String getMessage(final String pKey, final Object[] pArgs, final Locale pLocale) {
        final String pattern = getRawMessage(pKey, pLocale);
        if (pattern == null) {
            return "!" + pKey + "!";
        }
        if (pArgs == null || pArgs.length == 0) {
            return pattern;
        }
        final Object[] args = new Object[pArgs.length];
        for (int i = 0; i < pArgs.length; i++) {
            args[i] = localize(pArgs[i], pLocale);
        }
        return new MessageFormat(pattern, pLocale == null ? Locale.ROOT : pLocale).format(args);
    }

    /** The message, rendered later in the locale its reader asks for. */
    public ILocalizedMessage localizedMessage(final String pKey, final Object... pArgs) {
        return new LocalizedMessage(this, pKey, pArgs);
    }

    static Object localize(final Object pArg, final Locale pLocale) {
        if (pArg instanceof ILocalizedArgument) {
            return ((ILocalizedArgument) pArg).getArgument(pLocale);
        }
        if (pArg instanceof ILocalizedMessage) {
            return ((ILocalizedMessage) pArg).getMessage(pLocale);
        }
        if (pArg instanceof ILocalizedException) {
            return ((ILocalizedException) pArg).getMessage(pLocale);
        }
        return pArg;
    }
}
