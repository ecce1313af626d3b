/*
 * Immutable AutoValue trigger that calls a named procedure on a StepperTriggerType event, with
 * argument values given as a list of expression bindings. builder() presets the parent unique
 * name, the trigger name and an empty binding list, and leaves the event and procedure for the
 * caller to set before build.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;

/**
 * Represents a procedure trigger in a stepper.
 */
@AutoValue
public abstract class StepperProcedureTrigger implements AbstractStepperTrigger, Serializable {


    public static Builder builder(String parentUniqueName, String name){
        return new AutoValue_StepperProcedureTrigger.Builder()
                .parentUniqueName(parentUniqueName)
                .name(name)
                .bindings(ImmutableList.of());
    }

    StepperProcedureTrigger(){}

    public abstract ImmutableList<StepperProcedureArgBinding> getBindings();

    public abstract String getProcedure();

    @AutoValue.Builder
    public abstract static class Builder {

        Builder() {}

        public abstract StepperProcedureTrigger build();

        abstract Builder parentUniqueName(String parentUniqueName);

        public abstract Builder name(String name);

        public abstract Builder event(StepperTriggerType event);

        public abstract Builder bindings(ImmutableList<StepperProcedureArgBinding> bindings);

        public abstract Builder procedure(String procedure);

    }
    @Override
    public String getPrefixedUniqueName() {
        // Puts "StepperProcedureTrigger." before the unique name that AbstractStepperTrigger
        // supplies, so these names differ from those of step-level procedure triggers.
        return "StepperProcedureTrigger." + getUniqueName();
    }

}
