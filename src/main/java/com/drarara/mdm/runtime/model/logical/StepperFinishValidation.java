/*
 * Immutable AutoValue record that pairs a validation with the behavior applied when a stepper
 * finishes. The entity is given as an EntityName, not the plain string that
 * StepTransitionValidation uses. builder() presets nothing, so build throws until all three
 * properties are set.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.ValidationId;

/**
 * Represents validations for a stepper
 */
@AutoValue
public abstract class StepperFinishValidation implements Serializable {

    public static Builder builder(){
        return new AutoValue_StepperFinishValidation.Builder();
    }

    StepperFinishValidation(){}

    public abstract ValidationId getValidationId();

    public abstract ValidationBehavior getOnStepperFinish();

    public abstract EntityName getEntityName();

    @AutoValue.Builder
    public abstract static class  Builder{

        Builder() {}

        public abstract StepperFinishValidation build();

        public abstract Builder validationId(ValidationId validationId);

        public abstract Builder onStepperFinish(ValidationBehavior onFinish);

        public abstract Builder entityName(EntityName entityName);

    }
}
