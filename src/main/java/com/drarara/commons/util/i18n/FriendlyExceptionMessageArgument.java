/*
 * Wraps a throwable so that, as a message argument, it renders as ExceptionUtil's friendly message
 * in the message's locale.
 */
package com.drarara.commons.util.i18n;

import java.util.Locale;

/**
 * A message argument that renders an exception's friendly message.
 */
public class FriendlyExceptionMessageArgument implements ILocalizedArgument {

    private final Throwable exception;

    public FriendlyExceptionMessageArgument(final Throwable pException) {
        this.exception = pException;
    }

    @Override
    public String getArgument(final Locale pLocale) {
        // A null exception skips the cause loop and gives null.
        return ExceptionUtil.getFriendlyMessage(exception, pLocale);
    }
}
