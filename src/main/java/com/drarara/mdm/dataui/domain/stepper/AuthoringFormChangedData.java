/*
 * Describes what changed on an authoring form as an immutable value: a DataMap of changed data
 * plus a map of changed overrides keyed by string. Every instance is built through builder(),
 * which presets the overrides to an empty map, so callers may supply only the data. The concrete
 * class AutoValue_AuthoringFormChangedData holds the values, and its Builder rejects nulls.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.DataMap;

import java.util.Collections;
import java.util.Map;

/**
 * Carries detailed information about updates done on a form.
 */
@AutoValue
public abstract  class AuthoringFormChangedData {

    /**
     * Built once when the class loads; setting the overrides here only repeats the empty default
     * that builder() already supplies.
     */
    public static final AuthoringFormChangedData EMPTY_FORM_DATA = builder()
            .changedData(DataMap.EMPTY_DATA_MAP)
            .changedOverrides(Collections.emptyMap())
            .build();

    /**
     * Changed data, relative to the original form data
     */
    public abstract DataMap getChangedData();


    /**
     * Changed overrides
     */
    public abstract Map<String, OverrideAction> getChangedOverrides();

    public abstract Builder toBuilder();

    /**
     * Creates a change description
     */
    public static AuthoringFormChangedData create(DataMap changedData, Map<String, OverrideAction> changedOverrides) {
        return builder()
                .changedData(changedData)
                .changedOverrides(changedOverrides)
                .build();
    }

    /**
     * Creates a change description not including changed overrides
     */
    public static AuthoringFormChangedData create(DataMap changedData) {
        // Overrides are never set here, so the result carries the empty ImmutableMap preset by
        // builder(); without that preset, build() would fail with a missing changedOverrides.
        return builder()
                .changedData(changedData)
                .build();
    }

    /**
     * Every builder starts with empty overrides, so only changedData is required before build();
     * calling changedOverrides later replaces this default.
     */
    public static Builder builder() {
        return new AutoValue_AuthoringFormChangedData.Builder()
                .changedOverrides(ImmutableMap.of());
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder changedData(DataMap changedData);
        public abstract Builder changedOverrides(Map<String, OverrideAction> changedOverrides);
        public abstract AuthoringFormChangedData build();
    }
}
