/*
 * Immutable AutoValue trigger naming a procedure, its argument bindings and the event that fires
 * it; the event setter fills getEvent() from StepTrigger.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class StepProcedureTrigger implements StepTrigger {

    public static Builder builder() {
        return new AutoValue_StepProcedureTrigger.Builder();
    }

    public abstract String getProcedure();
    public abstract List<StepProcedureArgument> getArguments();

    /* package protected */ StepProcedureTrigger() {
    }

    @AutoValue.Builder
    public abstract static class Builder {

        /* package protected */ Builder() {
        }

        public abstract Builder procedure(String procedure);
        /**
         * Required even for a procedure without arguments, in which case an empty list is passed.
         */
        public abstract Builder arguments(List<StepProcedureArgument> arguments);
        public abstract Builder event(StepTriggerType event);
        
        public abstract StepProcedureTrigger build();
    }

}
