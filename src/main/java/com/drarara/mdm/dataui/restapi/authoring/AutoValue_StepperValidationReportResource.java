/*
 * Holds a validation result as an immutable value: a flag for whether the report covers a single
 * record, and a set of issues. The issue set is required, and a null set fails in the constructor.
 * Equality and hashing use both fields.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.google.common.collect.ImmutableSet;

final class AutoValue_StepperValidationReportResource extends StepperValidationReportResource {

  private final boolean singleRecordReport;

  private final ImmutableSet<StepperValidationIssueResource> issues;

  /**
   * There is no builder, so this package-private constructor does the null check itself. The flag
   * is primitive, so only the issue set can be null. The set is stored as passed, without a copy.
   */
  AutoValue_StepperValidationReportResource(
      boolean singleRecordReport,
      ImmutableSet<StepperValidationIssueResource> issues) {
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
  public ImmutableSet<StepperValidationIssueResource> getIssues() {
    return issues;
  }

  @Override
  public String toString() {
    return "StepperValidationReportResource{"
        + "singleRecordReport=" + singleRecordReport + ", "
        + "issues=" + issues
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StepperValidationReportResource) {
      StepperValidationReportResource that = (StepperValidationReportResource) o;
      return this.singleRecordReport == that.isSingleRecordReport()
          && this.issues.equals(that.getIssues());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // True contributes 1231 and false contributes 1237, matching Boolean.hashCode.
    h$ ^= singleRecordReport ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= issues.hashCode();
    return h$;
  }

}
