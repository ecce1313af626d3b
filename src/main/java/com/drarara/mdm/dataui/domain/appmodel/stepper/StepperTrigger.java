/*
 * Immutable value pairing a SemQL expression string with the stepper event, one of the TriggerType
 * constants, that the trigger is attached to. Both properties are required, so build() throws
 * IllegalStateException when either is unset.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class StepperTrigger {

    public static Builder builder() {
        return new AutoValue_StepperTrigger.Builder();
    }

    public abstract String getSemQLExpression();

    public abstract TriggerType getEvent();

    StepperTrigger() {
    }

    @AutoValue.Builder
    public abstract static class Builder {

        Builder() {
        }

        public abstract Builder semQLExpression(String semQLExpression);

        public abstract Builder event(TriggerType event);

        public abstract StepperTrigger build();
    }

    public enum TriggerType {
        ON_STEPPER_CLOSE_DISCARD, ON_STEPPER_CLOSE_SAVED, ON_STEPPER_FINISH_POST_VALID, ON_STEPPER_FINISH_PRE_VALID, ON_STEPPER_START;
    }
}
