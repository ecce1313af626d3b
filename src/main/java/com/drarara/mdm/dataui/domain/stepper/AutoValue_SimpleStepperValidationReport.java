/*
 * Carries the result of a stepper validation as an immutable pair: a flag telling whether the
 * report covers a single record, and the set of issues found. It has no builder: package code
 * calls the constructor directly, which rejects a null set. Equality and hashing use both values.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.google.common.collect.ImmutableSet;

final class AutoValue_SimpleStepperValidationReport extends SimpleStepperValidationReport {

    private final boolean singleRecordReport;

    private final ImmutableSet<StepperValidationIssue> issues;

    AutoValue_SimpleStepperValidationReport(
            boolean singleRecordReport,
            ImmutableSet<StepperValidationIssue> issues) {
        this.singleRecordReport = singleRecordReport;
        if (issues == null) {
            throw new NullPointerException("Null issues");
        }
        this.issues = issues;
    }

    @Override
    public boolean isSingleRecordReport() {
        return singleRecordReport;
    }

    @Override
    public ImmutableSet<StepperValidationIssue> getIssues() {
        return issues;
    }

    @Override
    public String toString() {
        return "SimpleStepperValidationReport{"
                + "singleRecordReport=" + singleRecordReport + ", "
                + "issues=" + issues
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SimpleStepperValidationReport) {
            SimpleStepperValidationReport that = (SimpleStepperValidationReport) o;
            return this.singleRecordReport == that.isSingleRecordReport()
                    && this.issues.equals(that.getIssues());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Hashes the boolean as 1231 or 1237, the same values Boolean.hashCode uses, before the
        // final mix with the issue set's hash.
        h$ ^= singleRecordReport ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= issues.hashCode();
        return h$;
    }

}
