package com.drarara.mdm.dataui.usertask

/**
 * Hooks the workflow engine calls on the interaction component (the stepper) of a user task: when
 * the task is started, a stepper is created on the task's load; when the task is released or
 * completed, its stepper is released.
 */
interface InteractionComponentLifecycleHooks {

    /** @return the id of the created stepper instance */
    fun createSingleRecordStepper(command: CreateStepperCommand): String

    /** @return the id of the created stepper instance */
    fun createMultiRecordStepper(command: CreateStepperCommand): String

    fun releaseStepper(command: ReleaseStepperCommand)
}
