/*
 * Immutable wrapper for one argument binding, given as a single required SemQL expression string
 * that a Builder sets and checks.
 */
package com.drarara.mdm.runtime.model.logical;

final class AutoValue_StepperProcedureArgBinding extends StepperProcedureArgBinding {

    private final String semQLExpression;

    private AutoValue_StepperProcedureArgBinding(
            String semQLExpression) {
        // Non-null here, because Builder.build refuses to construct without it.
        this.semQLExpression = semQLExpression;
    }

    @Override
    public String getSemQLExpression() {
        return semQLExpression;
    }

    @Override
    public String toString() {
        return "StepperProcedureArgBinding{"
                + "semQLExpression=" + semQLExpression
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StepperProcedureArgBinding) {
            StepperProcedureArgBinding that = (StepperProcedureArgBinding) o;
            // Two bindings are equal exactly when their expression strings are equal, including
            // letter case and whitespace.
            return this.semQLExpression.equals(that.getSemQLExpression());
        }
        return false;
    }

    /**
     * Computes (1 * 1000003) ^ the expression's hash, which keeps the result consistent with
     * equals.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= semQLExpression.hashCode();
        return h$;
    }

    static final class Builder extends StepperProcedureArgBinding.Builder {
        private String semQLExpression;
        Builder() {
        }

        @Override
        public StepperProcedureArgBinding.Builder semQLExpression(String semQLExpression) {
            if (semQLExpression == null) {
                throw new NullPointerException("Null semQLExpression");
            }
            this.semQLExpression = semQLExpression;
            return this;
        }

        /**
         * Fails with "Missing required properties: semQLExpression" when the setter was never
         * called. The setter itself already rejects null.
         */
        @Override
        public StepperProcedureArgBinding build() {
            String missing = "";
            if (this.semQLExpression == null) {
                missing += " semQLExpression";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_StepperProcedureArgBinding(
                    this.semQLExpression);
        }
    }

}
