package com.drarara.mdm.dataui.domain.stepper;

/**
 * Thrown when errors occur during the validation phase of the finalization of an element of the stepper.
 *
 */
public class BlockingValidationException extends Exception {

    private final StepperValidationReport stepperValidationReport;

    /**
     * The report is stored as given, without a null check, so getStepperValidationReport can
     * return null.
     */
    public BlockingValidationException(StepperValidationReport stepperValidationReport) {
        this.stepperValidationReport = stepperValidationReport;
    }

    /**
     * Gets the stepper validation report.
     */
    public StepperValidationReport getStepperValidationReport() {
        return stepperValidationReport;
    }

}
