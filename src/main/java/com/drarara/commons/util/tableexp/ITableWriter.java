package com.drarara.commons.util.tableexp;

/**
 * Writes a table to a stream: the columns first, then the header, the rows and the footer, in that
 * order. Write failures are thrown as {@link java.io.UncheckedIOException}.
 */
public interface ITableWriter {

    void initMetaData(TableMetaData pMetaData);

    void writeHeader();

    /** Writes one row; its values are in the order of the columns. */
    void writeRow(Object[] pValues);

    /** Ends the table and flushes it to the stream, which stays open. */
    void writeFooter();

    /** Releases what the table holds, without writing it to the stream. */
    default void discard() {
    }
}
