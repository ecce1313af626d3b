package com.drarara.commons.sql;

/**
 * Reads a whole result set: the processor itself moves from row to row.
 */
@FunctionalInterface
public interface SQLResultSetProcessor {

    void process(SQLResultSet rs);
}
