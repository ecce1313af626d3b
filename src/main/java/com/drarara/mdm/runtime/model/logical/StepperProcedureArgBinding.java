/*
 * Immutable AutoValue holder of a single SemQL expression for a stepper procedure; unlike
 * StepProcedureArgBinding, it carries no argument name. The expression is required, so build
 * throws if it was never set.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import java.io.Serializable;

/**
 * Represents a binding for a procedure in the stepper
 */
@AutoValue
public abstract class StepperProcedureArgBinding implements Serializable {

    public static Builder builder(){
        return new AutoValue_StepperProcedureArgBinding.Builder();
    }

    StepperProcedureArgBinding(){}

    public abstract String getSemQLExpression();

    @AutoValue.Builder
    public abstract static class Builder {

        Builder() {}

        public abstract StepperProcedureArgBinding build();

        public abstract Builder semQLExpression(String expression);

    }

}
