/*
 * Immutable, serializable value pairing a trigger type with a SEMQL expression, created through an
 * AutoValue-generated builder; a transition holds a list of these as its triggers.
 */
package com.drarara.mdm.runtime.model.logical.legacyworkflow;

import com.google.auto.value.AutoValue;

import java.io.Serializable;

@AutoValue
public abstract class LegacyWorkflowTransitionProcedure implements Serializable {

    @AutoValue.Builder
    public static abstract class Builder {

        public abstract LegacyWorkflowTransitionProcedure build();

        /** Sets the {@link LegacyWorkflowTransitionProcedure#getTriggerType()} property value. */
        public abstract Builder triggerType(String triggerType);

        /** Sets the {@link LegacyWorkflowTransitionProcedure#getSemqlExpression()} property value. */
        public abstract Builder semqlExpression(String semqlExpression);

    }

    public static Builder builder() {
        // Unlike the other builders in this package, this one starts with no preset property;
        // build() throws IllegalStateException if either property is left unset, because neither
        // getter is marked @Nullable.
        return new AutoValue_LegacyWorkflowTransitionProcedure.Builder();
    }

    /** Trigger type. */
    public abstract String getTriggerType();

    /** The SEMQL code. */
    public abstract String getSemqlExpression();

}
