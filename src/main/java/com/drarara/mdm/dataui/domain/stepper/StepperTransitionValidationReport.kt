package com.drarara.mdm.dataui.domain.stepper

/**
 * Stepper validation report for the transition trigger
 */
class StepperTransitionValidationReport(
    private val stepperValidationReport: StepperValidationReport,
    val transitionName: String
) : StepperValidationReport by stepperValidationReport
