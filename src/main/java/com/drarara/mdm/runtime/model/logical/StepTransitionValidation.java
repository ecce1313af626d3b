/*
 * Immutable AutoValue record that pairs a validation with the behavior applied when leaving a
 * step, for an entity named by a plain string. All three properties are required, and builder()
 * presets none, so build throws until validationId, onStepExit and entityName are set.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ValidationId;

/**
 * Set of validation behaviours for a step
 */
@AutoValue
public abstract class StepTransitionValidation  {

    public static Builder builder(){
        return new AutoValue_StepTransitionValidation.Builder();
    }

    StepTransitionValidation(){}

    public abstract ValidationId getValidationId();

    public abstract ValidationBehavior getOnStepExit();

    public abstract String getEntityName();

    @AutoValue.Builder
    public abstract static class  Builder{

        Builder() {}

        public abstract StepTransitionValidation build();

        public abstract Builder validationId(ValidationId validationId);

        public abstract Builder onStepExit(ValidationBehavior onStepExit);

        public abstract Builder entityName(String name);
    }

}
