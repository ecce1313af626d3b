/*
 * Immutable AutoValue pair that binds one procedure argument, by name, to a SemQL expression
 * inside a step. Both values are required, so build throws if either is left unset, and the
 * generated setters reject null.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import java.io.Serializable;

/**
 * Represents a binding for a procedure in the step
 */
@AutoValue
public abstract class StepProcedureArgBinding implements Serializable {

    public static Builder builder(){
        return new AutoValue_StepProcedureArgBinding.Builder();
    }

    StepProcedureArgBinding(){}

    public abstract String getSemQLExpression();

    public abstract String getArgumentName();

    @AutoValue.Builder
    public abstract static class Builder {

        Builder() {}

        public abstract StepProcedureArgBinding build();

        public abstract Builder semQLExpression(String expression);

        public abstract Builder argumentName(String argumentName);

    }

}
