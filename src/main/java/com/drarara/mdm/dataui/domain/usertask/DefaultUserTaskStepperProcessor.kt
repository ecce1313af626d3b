/*
 * Specialises the generic stepper processor for user-task steppers by wrapping its lifecycle
 * operations with the trigger calls set on the instance's user task definition. Start triggers run
 * before the base start. Save and discard triggers run only after the base operation returns.
 * Finish and pre-finish delegate to base overloads and pass hooks for pre-validation triggers and
 * for validation, and finish also passes a post-validation hook. The validation hook takes its
 * validations from the transition the caller names and falls back to the task's finish
 * validations.
 */
package com.drarara.mdm.dataui.domain.usertask

import com.drarara.mdm.datahub.dataaccess.DataQueryService
import com.drarara.mdm.datahub.security.DataModelAuthorizationService
import com.drarara.mdm.datahub.services.delete.DeletionService
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData
import com.drarara.mdm.dataui.domain.stepper.BlockingValidationException
import com.drarara.mdm.dataui.domain.stepper.PrePersistValidationService
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceRepository
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport
import com.drarara.mdm.dataui.domain.stepper.StepperValidationTriggerService
import com.drarara.mdm.dataui.domain.stepper.impl.AbstractStepperProcessor
import com.drarara.mdm.dataui.domain.stepper.impl.ChildrenDataMassUpdator
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataAuthorizationService
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataService
import com.drarara.mdm.dataui.domain.stepper.impl.StepperParentRecordHandleService
import com.drarara.mdm.dataui.domain.stepper.impl.StepperStepTriggerService

import java.util.Optional

/**
 * Every constructor argument except the validation trigger service is passed unchanged to the base
 * class. That service is kept as a field because all trigger and finish-validation calls in this
 * class go through it.
 */
class DefaultUserTaskStepperProcessor(
    stepperDataService: StepperDataService,
    dataQueryService: DataQueryService,
    stepperInstanceRepository: StepperInstanceRepository,
    dataModelService: DataModelService,
    dataModelAuthorizationService: DataModelAuthorizationService,
    childDataMassUpdator: ChildrenDataMassUpdator,
    stepperParentRecordHandleService: StepperParentRecordHandleService,
    private val stepperValidationTriggerService: StepperValidationTriggerService,
    stepperStepTriggerService: StepperStepTriggerService,
    prePersistValidationService: PrePersistValidationService,
    stepperAuthorizationService: StepperDataAuthorizationService,
    deletionService: DeletionService
): AbstractStepperProcessor<UserTaskStepperInstance>(
    stepperDataService,
    dataQueryService,
    stepperInstanceRepository,
    dataModelService,
    dataModelAuthorizationService,
    childDataMassUpdator,
    stepperParentRecordHandleService,
    stepperStepTriggerService,
    prePersistValidationService,
    stepperAuthorizationService,
    deletionService
),UserTaskStepperProcessor {

    override fun startStepper(
        stepperInstance: UserTaskStepperInstance,
        config: StepperStartConfig
    ): UserTaskStepperInstance {
        // Start triggers run before the base start logic, and the instance returned is whatever
        // super.startStepper returns.
        this.stepperValidationTriggerService.onStepperStartExecuteTrigger(stepperInstance, stepperInstance.userTaskDefinition.stepperTriggers)
        return super.startStepper(stepperInstance, config)
    }

    @Throws(BlockingValidationException::class)
    override fun save(
        stepperInstance: UserTaskStepperInstance,
        formData: Optional<AuthoringFormChangedData>
    ) {
        // The close-save trigger runs only after the base save returns. If the base save throws,
        // for example a BlockingValidationException, the trigger is skipped.
        super.save(stepperInstance, formData)
        this.stepperValidationTriggerService.onStepperCloseSaveExecuteTrigger(stepperInstance, stepperInstance.userTaskDefinition.stepperTriggers)
    }

    override fun discard(stepperInstance: UserTaskStepperInstance) {
        // As with save, the close-discard trigger runs only once the base discard has finished
        // without throwing.
        super.discard(stepperInstance)
        this.stepperValidationTriggerService.onStepperCloseDiscardExecuteTrigger(stepperInstance, stepperInstance.userTaskDefinition.stepperTriggers)
    }

    override fun preFinish(
        stepperInstance: UserTaskStepperInstance,
        formData: AuthoringFormChangedData?,
        transitionName: String?
    ): StepperValidationReport {
        // A null formData becomes an empty Optional for the base overload, which gets the
        // pre-validation trigger and the transition-aware validation as hooks. No post-validation
        // hook is passed here.
        return this.preFinish(stepperInstance, Optional.ofNullable(formData),
            {this.onFinishPreValidationTrigger(it)},
            {this.onStepperFinishValidate(it, transitionName)})
    }

    override fun finish(
        stepperInstance: UserTaskStepperInstance,
        formData: AuthoringFormChangedData?,
        transitionName: String?
    ) {
        // Uses the same hooks as preFinish plus the post-validation trigger. The transition name
        // is captured in the validation lambda, so the chosen transition decides which validations
        // apply.
        this.finish(stepperInstance, Optional.ofNullable(formData),
            {this.onFinishPreValidationTrigger(it)},
            {this.onStepperFinishValidate(it, transitionName)},
            {this.onFinishPostValidationTrigger(it)})
    }


    /**
     * The lookup takes the first transition whose name equals transitionName. If none matches, or
     * its validations are null or empty, finishValidations is used. Example: a transition
     * "approve" with an empty list falls back to the task's finish validations, while one with two
     * validations uses only those two.
     */
    private fun onStepperFinishValidate(stepperInstance: UserTaskStepperInstance, transitionName: String?): StepperValidationReport{
        // Non-empty validations of the chosen transition replace the task's finish validations
        val validations = stepperInstance.userTaskDefinition.transitions
            .firstOrNull{it.name == transitionName}
            ?.let{it.validations?.takeIf{!it.isEmpty()}}?:stepperInstance.userTaskDefinition.finishValidations

        // The user task name and the requested transition name are passed with the chosen
        // validations, and the resulting report is returned as is.
        return this.stepperValidationTriggerService
            .onStepperFinishValidate(stepperInstance, validations, stepperInstance.userTaskDefinition.userTaskName, transitionName)
    }

    /**
     * These hooks are stored as function values so they can be handed to the base finish
     * overloads. Each one reads the triggers from the definition of the instance it is called
     * with.
     */
    private val onFinishPreValidationTrigger : (UserTaskStepperInstance) -> Unit = {this.stepperValidationTriggerService
            .onStepperFinishPreValidationExecuteTrigger(it, it.userTaskDefinition.stepperTriggers)
    }


    /**
     * This runs the post-validation triggers, and only finish supplies this hook.
     */
    private val onFinishPostValidationTrigger : (UserTaskStepperInstance) -> Unit = {this.stepperValidationTriggerService
        .onStepperFinishPostValidationExecuteTrigger(it, it.userTaskDefinition.stepperTriggers)
    }
}
