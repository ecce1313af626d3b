/*
 * Immutable AutoValue pair binding a procedure argument name to a SemQL expression string. Both
 * are required, and build() stores the expression as given without parsing it.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class StepProcedureArgument {

    public static Builder builder() {
        return new AutoValue_StepProcedureArgument.Builder();
    }

    /* package protected */ StepProcedureArgument() {
    }

    public abstract String getSemQLExpression();

    public abstract String getArgumentName();

    @AutoValue.Builder
    public abstract static class Builder {

        /* package protected */ Builder() {
        }

        public abstract StepProcedureArgument build();

        public abstract Builder semQLExpression(String semQLExpression);

        public abstract Builder argumentName(String argumentName);
    }

}
