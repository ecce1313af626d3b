/*
 * Holds an immutable export configuration of locale, table metadata and attribute list, built
 * through the nested Builder. Each setter rejects null at once, and build fails if any property
 * was never set. Equality and hashing cover all three properties.
 */
package com.drarara.mdm.dataui.domain.dataexport.impl;

import com.drarara.commons.util.tableexp.TableMetaData;

import java.util.List;
import java.util.Locale;

final class AutoValue_ExportMetaData extends ExportMetaData {

    private final Locale locale;
    private final TableMetaData tableMetaData;
    private final List<String> attributes;

    private AutoValue_ExportMetaData(
            Locale locale,
            TableMetaData tableMetaData,
            List<String> attributes) {
        this.locale = locale;
        this.tableMetaData = tableMetaData;
        this.attributes = attributes;
    }

    @Override
    public Locale locale() {
        return locale;
    }

    @Override
    public TableMetaData tableMetaData() {
        return tableMetaData;
    }

    @Override
    public List<String> attributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return "ExportMetaData{"
                + "locale=" + locale + ", "
                + "tableMetaData=" + tableMetaData + ", "
                + "attributes=" + attributes
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any ExportMetaData through its accessors, not only this class, so
        // another implementation with equal properties counts as equal.
        if (o instanceof ExportMetaData) {
            ExportMetaData that = (ExportMetaData)o;
            return (this.locale.equals(that.locale()))
                    && (this.tableMetaData.equals(that.tableMetaData()))
                    && (this.attributes.equals(that.attributes()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs in each property hash in turn, so the result depends on
        // property order; equal objects give equal hashes because equals checks the same three
        // properties.
        int h = 1;
        h *= 1000003;
        h ^= this.locale.hashCode();
        h *= 1000003;
        h ^= this.tableMetaData.hashCode();
        h *= 1000003;
        h ^= this.attributes.hashCode();
        return h;
    }

    /**
     * Only stores values; build reads the fields without clearing them, so build can be called
     * more than once on the same builder.
     */
    static final class Builder extends ExportMetaData.Builder {
        private Locale locale;
        private TableMetaData tableMetaData;
        private List<String> attributes;
        Builder() {
        }
        @Override
        public ExportMetaData.Builder locale(Locale locale) {
            if (locale == null) {
                throw new NullPointerException("Null locale");
            }
            this.locale = locale;
            return this;
        }
        @Override
        public ExportMetaData.Builder tableMetaData(TableMetaData tableMetaData) {
            if (tableMetaData == null) {
                throw new NullPointerException("Null tableMetaData");
            }
            this.tableMetaData = tableMetaData;
            return this;
        }
        @Override
        public ExportMetaData.Builder attributes(List<String> attributes) {
            if (attributes == null) {
                throw new NullPointerException("Null attributes");
            }
            this.attributes = attributes;
            return this;
        }
        @Override
        public ExportMetaData build() {
            // Setters reject null right away, so a null field here only means that setter was
            // never called.
            if (locale == null
                    || tableMetaData == null
                    || attributes == null) {
                StringBuilder missing = new StringBuilder();
                if (locale == null) {
                    missing.append(" locale");
                }
                if (tableMetaData == null) {
                    missing.append(" tableMetaData");
                }
                if (attributes == null) {
                    missing.append(" attributes");
                }
                // Names every missing property, each with a leading space: with only attributes
                // unset the message is "Missing required properties: attributes".
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_ExportMetaData(
                    this.locale,
                    this.tableMetaData,
                    this.attributes);
        }
    }

}
