/*
 * Immutable description of how import columns map to entity columns, read and written as JSON
 * through Jackson and the AutoValue builders. A mapping has a NAMED or ORDERED type, an optional
 * name and publisher, and a list of columns, each with a name and the entity columns it feeds. The
 * lookup methods scan the columns in list order and return the first match, or null when none
 * matches.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
@JsonDeserialize(builder = AutoValue_DataImportMapping.Builder.class)
@AutoValue
public abstract class DataImportMapping {

    public static final String PUBLISHER_MAPPED_BY_COLUMN = "PUBLISHER_MAPPED_BY_COLUMN";

    /**
     * Name and publisher are left out of the JSON when null, so the two EMPTY constants serialize
     * with only type and columns.
     */
    @JsonProperty(NAME)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Nullable
    public abstract String name();

    @JsonProperty(TYPE)
    public abstract Type type();

    @Nullable
    @JsonProperty(PUBLISHER)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public abstract String publisher();

    @JsonProperty(COLUMNS)
    public abstract ImmutableList<Column> columns();

    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String PUBLISHER = "publisher";
    public static final String COLUMNS = "columns";

    @Nullable
    public Column getColumnByName(String name) {
        for (Column column : columns()) {
            if (column.name().equals(name)) {
                return column;
            }
        }
        return null;
    }

    @Nullable
    public Column getColumnMappedToEntityColumn(String entityColumnName) {
        for (Column column : columns()) {
            if (column.entityColumns().contains(entityColumnName)) {
                return column;
            }
        }
        return null;
    }

    public enum Type {
        NAMED,
        ORDERED
    }

    /**
     * Shared instances with no name, publisher or columns; since they are immutable they can be
     * reused as starting points through toBuilder.
     */
    public static final DataImportMapping EMPTY_NAMED_MAPPING = builder()
            .type(Type.NAMED)
            .columns(ImmutableList.of())
            .build();

    public static final DataImportMapping EMPTY_ORDERED_MAPPING = builder()
            .type(Type.ORDERED)
            .columns(ImmutableList.of())
            .build();

    public abstract Builder toBuilder();

    /**
     * Jackson builds columns through the generated builder, matching JSON keys to the annotated
     * setters.
     */
    @JsonDeserialize(builder = AutoValue_DataImportMapping_Column.Builder.class)
    @AutoValue
    public static abstract class Column {
        public static final String COLNAME = "name";
        public static final String ENTITY_COLUMNS = "entityColumns";

        @JsonProperty(COLNAME)
        public abstract String name();

        @JsonProperty(ENTITY_COLUMNS)
        public abstract List<String> entityColumns();

        /**
         * Builds a column that feeds no entity column.
         */
        public static Column emptyColumn(String name) {
            return builder()
                    .name(name)
                    .entityColumns(Collections.emptyList())
                    .build();
        }

        public static Builder builder() {
            return new AutoValue_DataImportMapping_Column.Builder();
        }

        @AutoValue.Builder
        public static abstract class Builder {
            @JsonProperty(COLNAME)
            public abstract Builder name(String name);

            @JsonProperty(ENTITY_COLUMNS)
            public abstract Builder entityColumns(List<String> entityColumns);

            public abstract Column build();
        }

        public abstract DataImportMapping.Column.Builder toBuilder();
    }

    public static Builder builder() {
        return new AutoValue_DataImportMapping.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        @JsonProperty(NAME)
        public abstract Builder name(@Nullable String name);

        @JsonProperty(TYPE)
        public abstract Builder type(Type type);

        @JsonProperty(PUBLISHER)
        public abstract Builder publisher(@Nullable String publisher);

        /**
         * Accepts any List; AutoValue copies it into the ImmutableList returned by columns().
         */
        @JsonProperty(COLUMNS)
        public abstract Builder columns(List<Column> columns);

        public abstract DataImportMapping build();
    }

}
