package com.drarara.commons.util.i18n;

import java.util.Locale;

/**
 * Renders exceptions for end users.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * The exception's localized message, or that of the first cause that has one; without any
     * message, the exception's class name.
     */
    public static String getFriendlyMessage(final Throwable pException, final Locale pLocale) {
        for (Throwable t = pException; t != null; t = t.getCause() == t ? null : t.getCause()) {
            final String message = t instanceof ILocalizedException
                    ? ((ILocalizedException) t).getMessage(pLocale)
                    : t.getLocalizedMessage();
            if (message != null && !message.isBlank()) {
                return message;
            }
        }
        return pException == null ? null : pException.getClass().getName();
    }
}
