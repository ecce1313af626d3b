/*
 * Declares the user-task processor contract, which adds pre-finish and finish operations that take
 * nullable form data and the name of the transition being taken.
 */
package com.drarara.mdm.dataui.domain.usertask

import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData
import com.drarara.mdm.dataui.domain.stepper.BlockingValidationException
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport

interface UserTaskStepperProcessor: StepperProcessor<UserTaskStepperInstance> {

    fun preFinish(
        stepperInstance: UserTaskStepperInstance,
        formData: AuthoringFormChangedData?,
        transitionName: String?
    ): StepperValidationReport

    /**
     * Unlike preFinish, finish returns nothing and declares BlockingValidationException.
     */
    @Throws(BlockingValidationException::class)
    fun finish(
        stepperInstance: UserTaskStepperInstance,
        formData: AuthoringFormChangedData?,
        transitionName: String?
    )
}
