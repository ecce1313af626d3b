/*
 * Writes a table as CSV records through a writer around the given stream. initMetaData must come
 * before writeHeader and writeRow, which read the column list from it. Each field is formatted,
 * null written as empty, and quoted only when needed. The separators and the formatter can be
 * changed through setters; by default fields are joined by "," and records end with CRLF.
 * writeFooter only flushes, so the stream stays open for the caller.
 */
package com.drarara.commons.util.tableexp.csv;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.List;

import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.ITableWriter;
import com.drarara.commons.util.tableexp.TableMetaData;

/**
 * Writes a table as CSV (RFC 4180): a header line of the column labels, then one line a row. A
 * field that holds the field separator, a double quote or a line break is written between double
 * quotes, its double quotes doubled.
 */
public class CSVTableWriter implements ITableWriter {

    private final Writer writer;
    /**
     * Turns each cell value into text; its column metadata is passed along, null for values beyond
     * the last column.
     */
    private DefaultCSVFormatter formatter = new DefaultCSVFormatter();
    private String fieldSeparator = ",";
    private String recordSeparator = "\r\n";
    private TableMetaData metaData;

    public CSVTableWriter(final OutputStream pStream, final Charset pCharset) {
        this.writer = new OutputStreamWriter(pStream, pCharset);
    }

    public void setCSVValueFormatter(final DefaultCSVFormatter pFormatter) {
        this.formatter = pFormatter;
    }

    public void setFieldSeparator(final String pFieldSeparator) {
        this.fieldSeparator = pFieldSeparator;
    }

    public void setRecordSeparator(final String pRecordSeparator) {
        this.recordSeparator = pRecordSeparator;
    }

    @Override
    public void initMetaData(final TableMetaData pMetaData) {
        this.metaData = pMetaData;
    }

    @Override
    public void writeHeader() {
        final List<ColumnMetaData> columns = metaData.getColumnMetaDatas();
        final String[] labels = new String[columns.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = columns.get(i).getLabel();
        }
        writeRecord(labels);
    }

    @Override
    public void writeRow(final Object[] pValues) {
        final List<ColumnMetaData> columns = metaData.getColumnMetaDatas();
        // Sized by the values, not the columns, so a row longer than the column list is still
        // written in full.
        final String[] fields = new String[pValues.length];
        for (int i = 0; i < pValues.length; i++) {
            fields[i] = formatter.format(pValues[i], i < columns.size() ? columns.get(i) : null);
        }
        writeRecord(fields);
    }

    @Override
    public void writeFooter() {
        try {
            // The OutputStreamWriter buffers its text; without this flush the last records may
            // never reach the stream.
            writer.flush();
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void writeRecord(final String[] pFields) {
        try {
            for (int i = 0; i < pFields.length; i++) {
                if (i > 0) {
                    writer.write(fieldSeparator);
                }
                // A null label or formatted value becomes an empty field, as the quote method
                // would fail on null.
                writer.write(quote(pFields[i] == null ? "" : pFields[i]));
            }
            writer.write(recordSeparator);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String quote(final String pField) {
        // Checks the configured field separator but always encloses in double quotes; with
        // separator ",", the text 5"2 becomes "5""2" and a,b becomes "a,b".
        if (pField.contains(fieldSeparator) || pField.indexOf('"') >= 0 || pField.indexOf('\n') >= 0
                || pField.indexOf('\r') >= 0) {
            return '"' + pField.replace("\"", "\"\"") + '"';
        }
        return pField;
    }
}
