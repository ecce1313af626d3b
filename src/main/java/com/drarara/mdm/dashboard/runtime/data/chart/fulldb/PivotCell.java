/*
 * Identifies one pivot-table cell by two paths, one entry per row dimension and one per column
 * dimension. Each entry is either an attribute name or one of the marker strings declared here,
 * and every cell is built through the AutoValue builder.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class PivotCell {
    public static final String VALUE = "VALUE";
    public static final String SUB_TOTAL = "$$SUBTOTAL$$";
    public static final String COLLAPSED = "$$COLLAPSED$$";
    public static final String NA = "$$NA$$";

    public abstract List<String> getRowPath();
    public abstract List<String> getColumnPath();

    public static Builder builder() {
        return new AutoValue_PivotCell.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder rowPath(List<String> rowPath);

        public abstract Builder columnPath(List<String> columnPath);

        public abstract PivotCell build();
    }
}
