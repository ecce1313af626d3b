package com.drarara.mdm.dataui.domain.stepper

/**
 * A stepper validation issue raised when the stepper finishes (its validation phase is
 * STEPPER_FINISH, see SimpleStepperValidationReport.StepperValidationIssue.toStepperFinishValidationIssue).
 */
typealias StepperFinishValidationIssue = SimpleStepperValidationReport.StepperValidationIssue
