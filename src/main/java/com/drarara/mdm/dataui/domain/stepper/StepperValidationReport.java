package com.drarara.mdm.dataui.domain.stepper;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.StepperValidationIssue;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.ValidationIssueSeverity;

/**
 * The issues that a stepper validation found, for one record or for several records.
 */
public interface StepperValidationReport {

	/** True when the report covers a single record; issues of multi-record reports name their entity and record. */
	boolean isSingleRecordReport();

	ImmutableSet<StepperValidationIssue> getIssues();

	/** True when at least one issue has exactly that severity. */
	boolean hasIssues(ValidationIssueSeverity severity);
}
