package com.drarara.commons.validation;

import java.util.Arrays;
import java.util.Locale;

import com.drarara.commons.util.i18n.ILocalizedMessage;
import com.drarara.commons.util.i18n.LocalizationSupport;

/**
 * One finding of a validation: the object it is about, its severity, and its text, kept as a
 * message ID of a resource bundle with arguments and rendered in the locale asked for. The bundle
 * is read through the class loader of the message's class.
 *
 * @param <T> the type of the object the message is about
 */
public class ValidationMessage<T> implements ILocalizedMessage {

    private final String bundleName;
    private final T object;
    private final Severity severity;
    private final String messageID;
    private final Object[] arguments;

    public ValidationMessage(final String pBundleName, final T pObject, final Severity pSeverity,
            final String pMessageID, final Object... pArguments) {
        this.bundleName = pBundleName;
        this.object = pObject;
        this.severity = pSeverity;
        this.messageID = pMessageID;
        this.arguments = pArguments == null ? new Object[0] : pArguments;
    }

    /** The object the message is about. */
    public T getObject() {
        return object;
    }

    /** The object the message is about (same as {@link #getObject()}). */
    public T getSource() {
        return object;
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getBundleName() {
        return bundleName;
    }

    public Object[] getArguments() {
        return arguments.clone();
    }

    @Override
    public String getMessage(final Locale pLocale) {
        return new LocalizationSupport(bundleName, getClass().getClassLoader()).getMessage(messageID, arguments,
                pLocale);
    }

    @Override
    public String toString() {
        return severity + " " + messageID + Arrays.toString(arguments) + " on " + object;
    }
}
