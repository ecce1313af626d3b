package com.drarara.commons.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * The messages of a validation, in the order they were found.
 */
public class ValidationReport {

    /** A shared report without messages; it cannot be added to. */
    public static final ValidationReport EMPTY_REPORT = new ValidationReport(Collections.emptyList());

    private final List<ValidationMessage<?>> messages;

    public ValidationReport() {
        this.messages = new ArrayList<>();
    }

    public ValidationReport(final ValidationMessage<?>... pMessages) {
        this();
        for (final ValidationMessage<?> message : pMessages) {
            addMessage(message);
        }
    }

    private ValidationReport(final List<ValidationMessage<?>> pMessages) {
        this.messages = pMessages;
    }

    /**
     * @throws UnsupportedOperationException on {@link #EMPTY_REPORT}
     */
    public void addMessage(final ValidationMessage<?> pMessage) {
        messages.add(pMessage);
    }

    /** Adds the messages of the other report to this one. */
    public void appendReport(final ValidationReport pReport) {
        if (pReport != null && pReport != this) {
            for (final ValidationMessage<?> message : pReport.messages) {
                addMessage(message);
            }
        }
    }

    public List<ValidationMessage<?>> getMessages() {
        return Collections.unmodifiableList(messages);
    }

    public boolean hasErrors() {
        return getErrorsCount() > 0;
    }

    public int getErrorsCount() {
        return (int) messages.stream().filter(m -> m.getSeverity() == Severity.ERROR).count();
    }

    /**
     * The text of the first error messages, one a line; when there are more than the maximum, a
     * last line tells how many more there are.
     */
    public String formatErrorMessages(final int pMaxErrors, final Locale pLocale) {
        final List<ValidationMessage<?>> errors = messages.stream().filter(m -> m.getSeverity() == Severity.ERROR)
                .collect(Collectors.toList());
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < errors.size() && i < pMaxErrors; i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(errors.get(i).getMessage(pLocale));
        }
        if (errors.size() > pMaxErrors) {
            text.append("\n... and ").append(errors.size() - pMaxErrors).append(" more error(s)");
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return messages.toString();
    }
}
