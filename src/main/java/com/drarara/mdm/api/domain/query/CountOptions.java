/*
 * Immutable value type, generated by AutoValue, holding the filter that a record count applies.
 * builder() seeds the builder with FilterCondition.TRUE before returning it, so build() does not
 * fail on an unset property when callers skip filterCondition.
 */
package com.drarara.mdm.api.domain.query;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;

/**
 * Options of a record count: only the filter ($f). No filter counts every record.
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class CountOptions {

    public abstract FilterCondition getFilterCondition();

    public static Builder builder() {
        return new AutoValue_CountOptions.Builder().filterCondition(FilterCondition.TRUE);
    }

    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Replaces the TRUE preset, and a later call overwrites an earlier one.
         */
        public abstract Builder filterCondition(FilterCondition filterCondition);

        public abstract CountOptions build();
    }
}
