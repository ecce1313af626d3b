package com.drarara.commons.util.tableexp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The columns of an exported table, in order.
 */
public class TableMetaData {

    private final List<ColumnMetaData> columns = new ArrayList<>();

    /** Adds a column at the end and returns it, so that its metadata can be set. */
    public ColumnMetaData addColumn(final String pLabel) {
        final ColumnMetaData column = new ColumnMetaData(pLabel);
        columns.add(column);
        return column;
    }

    public List<ColumnMetaData> getColumnMetaDatas() {
        return Collections.unmodifiableList(columns);
    }
}
