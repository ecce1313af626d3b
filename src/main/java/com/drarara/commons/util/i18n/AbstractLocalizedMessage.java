package com.drarara.commons.util.i18n;

import java.util.Locale;

/**
 * Base of localized messages; the string form is the message in the default locale.
 */
public abstract class AbstractLocalizedMessage implements ILocalizedMessage {

    @Override
    public String toString() {
        return getMessage(Locale.getDefault());
    }
}
