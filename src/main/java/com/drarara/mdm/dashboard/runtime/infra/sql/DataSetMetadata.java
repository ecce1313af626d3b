/*
 * Describes a data set's columns as a name-to-type map. Names are the map's key set, and types are
 * looked up by name. Instances are assembled one column at a time through the generated builder.
 */
package com.drarara.mdm.dashboard.runtime.infra.sql;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Set;

@AutoValue
public abstract class DataSetMetadata {

    public enum ColumnType {
        TEXT, NUMBER, DATETIME, DATE
    }

    public static Builder builder() {
        return new AutoValue_DataSetMetadata.Builder();
    }

    public Set<String> getColumnNames() {
        return getColumnTypes().keySet();
    }

    public ColumnType getColumnType(String columnName) {
        // An unknown name throws IllegalArgumentException instead of returning null.
        Preconditions.checkArgument(getColumnTypes().containsKey(columnName), "No such column name: '" + columnName + "'");
        return getColumnTypes().get(columnName);
    }

    public Map<String, ColumnType> asMap() {
        // Hands out the backing ImmutableMap itself, which callers cannot modify.
        return getColumnTypes();
    }

    abstract ImmutableMap<String, ColumnType> getColumnTypes();

    @AutoValue.Builder
    public static abstract class Builder {
        abstract ImmutableMap.Builder<String, ColumnType> columnTypesBuilder();

        /**
         * Adding the same column name twice makes build throw.
         */
        public Builder addColumnType(String column, ColumnType type){
            columnTypesBuilder().put(column, type);
            return this;
        }

        public abstract DataSetMetadata build();
    }
}
