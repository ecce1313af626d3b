/*
 * Immutable tabular result: metadata naming the columns and their types, plus an ordered list of
 * rows mapping column name to value. Rows enter through the builder as immutable copies, and build
 * checks every row against the metadata's column names.
 */
package com.drarara.mdm.dashboard.runtime.infra.sql;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.MapUtil;

import java.util.Map;

/**
 * @apiNote Data sets are designed for immutability. Code should never mutate a {@link DataSet}.
 */
@AutoValue
public abstract class DataSet {

    public abstract DataSetMetadata getMetadata();

    public abstract ImmutableList<Map<String, Object>> getContent();

    public static Builder builder() {
        return new AutoValue_DataSet.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {

        abstract ImmutableList.Builder<Map<String, Object>> contentBuilder();

        public Builder addDataRow(final Map<String, Object> dataRow) {
            // Copying the row keeps later changes to the caller's map out of the data set.
            contentBuilder().add(MapUtil.immutableCopy(dataRow));
            return this;
        }

        public abstract Builder setMetadata(DataSetMetadata metadata);

        public DataSet build() {
            final DataSet ds = _build();
            for (Map<String, Object> dataRow : ds.getContent()) {
                // Each row must carry exactly the metadata's column names, no more and no fewer.
                // For example, metadata {a, b} with a row {a} throws IllegalStateException
                // "Invalid dataRow".
                Preconditions.checkState(dataRow.keySet().equals(ds.getMetadata().getColumnNames()), "Invalid dataRow");
            }
            return ds;
        }

        abstract DataSet _build();
    }
}
