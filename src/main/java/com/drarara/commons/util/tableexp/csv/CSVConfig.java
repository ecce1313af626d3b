package com.drarara.commons.util.tableexp.csv;

/**
 * How a CSV text is read: the field separator and the string that encloses (escapes) a field,
 * null for fields that are never enclosed.
 */
public final class CSVConfig {

    private final String fieldSeparator;
    private final String valueEscapingString;

    private CSVConfig(final String pFieldSeparator, final String pValueEscapingString) {
        this.fieldSeparator = pFieldSeparator;
        this.valueEscapingString = pValueEscapingString;
    }

    public String getFieldSeparator() {
        return fieldSeparator;
    }

    public String getValueEscapingString() {
        return valueEscapingString;
    }

    /** Builds a configuration; by default fields are separated by "," and enclosed in double quotes. */
    public static final class Builder {

        private String fieldSeparator = ",";
        private String valueEscapingString = "\"";

        public Builder fieldSeparator(final String pFieldSeparator) {
            this.fieldSeparator = pFieldSeparator;
            return this;
        }

        /** The enclosing string; null for none. */
        public Builder valueEscapingString(final String pValueEscapingString) {
            this.valueEscapingString = pValueEscapingString;
            return this;
        }

        public CSVConfig build() {
            if (fieldSeparator == null || fieldSeparator.isEmpty()) {
                throw new IllegalArgumentException("The field separator must not be empty");
            }
            return new CSVConfig(fieldSeparator, valueEscapingString == null || valueEscapingString.isEmpty() ? null
                    : valueEscapingString);
        }
    }
}
