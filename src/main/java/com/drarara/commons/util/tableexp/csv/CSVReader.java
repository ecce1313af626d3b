package com.drarara.commons.util.tableexp.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads CSV records one after the other. Records end at CR, LF or CRLF; a field that starts with
 * the configured escaping string (a double quote by default) runs to the next single escaping
 * string and may hold separators, line breaks and doubled escaping strings (one literal each). A
 * leading UTF-8 byte order mark is skipped. Read failures are thrown as
 * {@link UncheckedIOException}.
 */
public class CSVReader {

    private final BufferedReader reader;
    private final String separator;
    private final String quote;
    private long rowIndex;

    public CSVReader(final InputStream pStream, final String pEncoding, final CSVConfig pConfig) {
        this.reader = new BufferedReader(new InputStreamReader(pStream, Charset.forName(pEncoding)));
        this.separator = pConfig.getFieldSeparator();
        this.quote = pConfig.getValueEscapingString();
        try {
            reader.mark(1);
            if (reader.read() != '\uFEFF') {
                reader.reset();
            }
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private int read() throws IOException {
        return reader.read();
    }

    private int peek() throws IOException {
        reader.mark(1);
        final int c = read();
        reader.reset();
        return c;
    }

    private boolean lookingAt(final String pText) throws IOException {
        reader.mark(pText.length());
        for (int i = 0; i < pText.length(); i++) {
            if (read() != pText.charAt(i)) {
                reader.reset();
                return false;
            }
        }
        return true;
    }

    public boolean hasNext() {
        try {
            return peek() != -1;
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The fields of the next record, or null at the end of the text.
     *
     * @throws MalformedCSVException when the record is malformed
     */
    public String[] readRow() {
        try {
            if (peek() == -1) {
                return null;
            }
            final List<String> fields = new ArrayList<>();
            final StringBuilder field = new StringBuilder();
            while (true) {
                if (quote != null && field.length() == 0 && lookingAt(quote)) {
                    readQuoted(field, fields.size());
                }
                if (lookingAt(separator)) {
                    fields.add(field.toString());
                    field.setLength(0);
                    continue;
                }
                final int c = read();
                if (c == -1 || c == '\n' || c == '\r') {
                    if (c == '\r' && peek() == '\n') {
                        read();
                    }
                    fields.add(field.toString());
                    rowIndex++;
                    return fields.toArray(new String[0]);
                }
                field.append((char) c);
            }
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void readQuoted(final StringBuilder pField, final int pColumn) throws IOException {
        while (true) {
            if (lookingAt(quote)) {
                if (lookingAt(quote)) {
                    pField.append(quote);
                    continue;
                }
                final int next = peek();
                if (next != -1 && next != '\n' && next != '\r' && !lookingAtWithoutConsuming(separator)) {
                    throw new MalformedCSVFieldException(new MalformedCSVException.Position(rowIndex, pColumn),
                            "Unexpected character '" + (char) next + "' after the closing " + quote);
                }
                return;
            }
            final int c = read();
            if (c == -1) {
                throw new MalformedCSVRowException(new MalformedCSVException.Position(rowIndex, pColumn),
                        "Field opened by " + quote + " is never closed");
            }
            pField.append((char) c);
        }
    }

    private boolean lookingAtWithoutConsuming(final String pText) throws IOException {
        reader.mark(pText.length());
        try {
            for (int i = 0; i < pText.length(); i++) {
                if (read() != pText.charAt(i)) {
                    return false;
                }
            }
            return true;
        } finally {
            reader.reset();
        }
    }

    /** Reads the rest of the text and counts its records. */
    public long computeNbRows() {
        long count = 0;
        while (readRow() != null) {
            count++;
        }
        return count;
    }
}
