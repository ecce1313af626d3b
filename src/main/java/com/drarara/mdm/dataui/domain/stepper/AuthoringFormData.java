/*
 * Holds the input of a form editing step as a StepData: the authoring type, the form's DataMap, a
 * consolidated DataMap and OverrideStatus values keyed by string. Values are set through builder()
 * and frozen by build() in AutoValue_AuthoringFormData, which requires all four.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringPersistService;
import com.drarara.mdm.datahub.services.authoring.OverrideStatus;

import java.util.Collections;
import java.util.Map;

/**
 * Carries data to edit on a form.
 */
@AutoValue
public abstract class AuthoringFormData implements StepData {

    /**
     * Authoring Type used to edit form data
     */
    public abstract GoldenAuthoringPersistService.AuthoringType getAuthoringType();
    public abstract DataMap getDataMap();
    public abstract DataMap getConsolidatedData();
    public abstract ImmutableMap<String, OverrideStatus> getOverrideStatus();

    /**
     * consolidatedData and overrideStatus start empty, so a caller must set only authoringType and
     * dataMap; build() throws IllegalStateException if either of those is left out.
     */
    public static Builder builder() {
        return new AutoValue_AuthoringFormData.Builder()
                .consolidatedData(DataMap.EMPTY_DATA_MAP)
                .overrideStatus(Collections.emptyMap());
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder authoringType(GoldenAuthoringPersistService.AuthoringType authoringType);
        public abstract Builder dataMap(DataMap dataMap);
        public abstract Builder consolidatedData(DataMap consolidatedData);
        /**
         * Accepts any Map, but the getter returns an ImmutableMap because the builder converts the
         * argument with ImmutableMap.copyOf.
         */
        public abstract Builder overrideStatus(Map<String, OverrideStatus> overrideStatus);
        public abstract AuthoringFormData build();
    }
}
