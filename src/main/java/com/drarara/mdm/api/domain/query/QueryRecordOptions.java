/*
 * Immutable AutoValue holder for the expressions that a single-record query returns. builder()
 * presets the default QueryExpressionSet (base USER_ATTRS, nothing excluded, no aliases), so
 * build() succeeds even when queryExpressionSet is never called.
 */
package com.drarara.mdm.api.domain.query;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

/**
 * Options of a single-record query: the expressions to return.
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class QueryRecordOptions {

    public abstract QueryExpressionSet getQueryExpressionSet();

    public static Builder builder() {
        return new AutoValue_QueryRecordOptions.Builder().queryExpressionSet(QueryExpressionSet.builder().build());
    }

    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Replaces the preset default as a whole rather than merging with it.
         */
        public abstract Builder queryExpressionSet(QueryExpressionSet queryExpressionSet);

        public abstract QueryRecordOptions build();
    }
}
