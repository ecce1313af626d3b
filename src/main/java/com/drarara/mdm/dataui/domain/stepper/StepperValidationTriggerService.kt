package com.drarara.mdm.dataui.domain.stepper

import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperTrigger
import com.drarara.mdm.dataui.domain.appmodel.stepper.Validation

/**
 * Stepper Validation trigger Service.
 */
interface StepperValidationTriggerService {

    /**
     * On the Stepper start, execute the stepper state initialization.
     *
     * @param stepperInstance  The stepper instance on which to execute the 'stepper initialization'
     * @param stepperTriggers The stepper triggers
     */
    fun onStepperStartExecuteTrigger(stepperInstance: StepperInstance, stepperTriggers: List<StepperTrigger>)

    /**
     * On the Stepper close when saving, execute the stepper state save operation trigger actions and associations.
     *
     * @param stepperInstance  The stepper instance on which to execute the 'save operation'
     * @param stepperTriggers The stepper triggers
     */
    fun onStepperCloseSaveExecuteTrigger(stepperInstance: StepperInstance, stepperTriggers: List<StepperTrigger>)

    /**
     * On the Stepper close when closing without saving, execute the stepper state on close trigger actions and associations.
     *
     * @param stepperInstance  The stepper instance on which to execute the 'discard operation'
     * @param stepperTriggers The stepper triggers
     */
    fun onStepperCloseDiscardExecuteTrigger(stepperInstance: StepperInstance, stepperTriggers: List<StepperTrigger>)

    /**
     * Execute the needed stepper 'Pre Actions' trigger before to execute the final stepper validations. Pre execution can be useful to update the record on which final validation has to be applied,
     * so to propagate a such data update to be exploited during validation.
     *
     * @param stepperInstance The Stepper instance upon which to execute the final 'pre validation'
     * @param stepperTriggers The stepper triggers
     */
    fun onStepperFinishPreValidationExecuteTrigger(stepperInstance: StepperInstance, stepperTriggers: List<StepperTrigger>)

    /**
     * Execute the needed stepper 'Post Actions' trigger after to execute the final stepper validations.
     *
     * @param stepperInstance The Stepper instance upon which to execute the final 'post validation'
     * @param stepperTriggers The stepper triggers
     */
    fun onStepperFinishPostValidationExecuteTrigger(stepperInstance: StepperInstance, stepperTriggers: List<StepperTrigger>)

    /**
     * Execute the needed stepper final validations
     *
     * @param stepperInstance The Stepper instance upon which to execute the 'finish validate'
     * @param finishValidations The validations to execute
     * @param taskName the task name
     * @param transitionName the transition name (if any)
     * @return the stepper validation report
     */
    fun onStepperFinishValidate(stepperInstance: StepperInstance, finishValidations: Collection<Validation>, taskName: String, transitionName: String? = null): StepperValidationReport
}
