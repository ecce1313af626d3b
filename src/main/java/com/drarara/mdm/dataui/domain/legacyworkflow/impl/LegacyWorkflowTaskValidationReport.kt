/*
 * Wraps an existing stepper validation report and tags it with a legacy workflow transition name.
 * Every StepperValidationReport method passes straight through to the wrapped report, so
 * transitionName is the only added information.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow.impl

import com.google.common.collect.ImmutableSet
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionName
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport

/**
 * The wrapped report is private, so callers reach its data only through the overrides below.
 */
class LegacyWorkflowTaskValidationReport(
        private val stepperValidationReport: StepperValidationReport,
        val transitionName: LegacyWorkflowTransitionName) : StepperValidationReport {

    override fun isSingleRecordReport(): Boolean = stepperValidationReport.isSingleRecordReport

    override fun getIssues(): ImmutableSet<SimpleStepperValidationReport.StepperValidationIssue> = stepperValidationReport.issues

    override fun hasIssues(severity: SimpleStepperValidationReport.ValidationIssueSeverity): Boolean = stepperValidationReport.hasIssues(severity)

}
