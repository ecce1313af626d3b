/*
 * Immutable AutoValue trigger that calls a named procedure when a step event fires, passing
 * arguments through a list of StepProcedureArgBinding values. builder() presets the parent unique
 * name, the trigger name and an empty binding list; the caller must still set the event and the
 * procedure before build.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;

/**
 * Represents a procedure trigger in the step.
 */
@AutoValue
public abstract class StepProcedureTrigger implements AbstractStepTrigger, Serializable {


    public static Builder builder(String parentUniqueName, String name){
        return new AutoValue_StepProcedureTrigger.Builder()
                .parentUniqueName(parentUniqueName)
                .name(name)
                .bindings(ImmutableList.of());
    }

    StepProcedureTrigger(){}

    public abstract ImmutableList<StepProcedureArgBinding> getBindings();

    public abstract String getProcedure();

    @AutoValue.Builder
    public abstract static class Builder {

        Builder() {}

        public abstract StepProcedureTrigger build();

        abstract Builder parentUniqueName(String parentUniqueName);

        public abstract Builder name(String name);

        public abstract Builder event(StepTriggerType event);

        public abstract Builder bindings(ImmutableList<StepProcedureArgBinding> bindings);

        public abstract Builder procedure(String procedure);

    }

    @Override
    public String getPrefixedUniqueName() {
        return  "StepProcedureTrigger." + getUniqueName();
    }

}
