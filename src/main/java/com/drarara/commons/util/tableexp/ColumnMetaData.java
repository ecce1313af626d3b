package com.drarara.commons.util.tableexp;

import java.util.HashMap;
import java.util.Map;

/**
 * One column of an exported table: its label (the header) and named values that the formatters
 * read, such as the column's data type or format.
 */
public class ColumnMetaData {

    private final String label;
    private final Map<String, Object> metas = new HashMap<>();

    public ColumnMetaData(final String pLabel) {
        this.label = pLabel;
    }

    public String getLabel() {
        return label;
    }

    /** The value stored under the name, or null. */
    public Object getMeta(final String pName) {
        return metas.get(pName);
    }

    public ColumnMetaData setMeta(final String pName, final Object pValue) {
        metas.put(pName, pValue);
        return this;
    }
}
