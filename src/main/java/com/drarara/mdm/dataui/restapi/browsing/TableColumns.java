/*
 * Binds the repeatable tc query parameter to a collection of column names, detects the single
 * value that asks for all columns, and writes the names back as a parameter map for links.
 */
package com.drarara.mdm.dataui.restapi.browsing;

import static com.drarara.commons.util.collections.MapUtil.toMap;

import com.drarara.commons.util.collections.MapUtil;

import jakarta.ws.rs.QueryParam;

import java.util.Collection;
import java.util.Map;

public class TableColumns {

    public static final String COLUMN_NAME_PARAM = "tc";

    @QueryParam(COLUMN_NAME_PARAM)
    private Collection<String> columnNames;

    public Collection<String> getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(Collection<String> columnNames) {
        this.columnNames = columnNames;
    }

    public boolean isAllTableColumns() {
        // Only a lone value equal to "all" in any case selects every column: tc=ALL gives true,
        // tc=all&tc=name gives false. columnNames must be non-null here.
        if (columnNames.size() == 1 && columnNames.iterator().next().equalsIgnoreCase("all")) {
            return true;
        }
        return false;
    }

    /**
     * The names go back under the tc key, so a link built from this map rebinds to the same field.
     */
    public Map<String, Object> toUriParams() {
        return MapUtil.immutableCopy(toMap(
                COLUMN_NAME_PARAM, getColumnNames())
        );
    }
}
