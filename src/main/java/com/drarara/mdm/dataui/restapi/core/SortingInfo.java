/*
 * Binds the columnSort query parameter and turns its text into ColumnSort entries, or back into a
 * URI parameter map under the same name.
 */
package com.drarara.mdm.dataui.restapi.core;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;

import jakarta.ws.rs.QueryParam;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SortingInfo {

    public static final String COLUMN_SORT_PARAM = "columnSort";

    @QueryParam(COLUMN_SORT_PARAM)
    private String columnSort;

    public String getColumnSort() {
        return columnSort;
    }

    public void setColumnSort(String columnSort) {
        this.columnSort = columnSort;
    }

    /**
     * Returns the ColumnSort list described by the {@link #columnSort} parameter.
     *
     * @return the {@link ColumnSort} descriptor values.
     */
    public List<ColumnSort> getColumnSorts() {
        // The text is split on commas and each entry on colons, so "name:asc,date:desc" yields
        // ColumnSort.create("name","asc") and ColumnSort.create("date","desc"). Each entry needs a
        // colon, and a missing parameter gives an empty list.
        return (columnSort == null ? Collections.emptyList()
                : Arrays.stream(columnSort.split(","))
                .map(it -> it.split(":"))
                .map(it -> ColumnSort.create(it[0], it[1]))
                .collect(Collectors.toList()));
    }

    /**
     * @return {@link MapUtil#toMap(String, Object) MapUtil.toMap(String, Object)} for current object.
     */
    public Map<String, Object> toUriParams() {
        return MapUtil.immutableCopy(MapUtil.toMap(COLUMN_SORT_PARAM, columnSort));
    }
}
