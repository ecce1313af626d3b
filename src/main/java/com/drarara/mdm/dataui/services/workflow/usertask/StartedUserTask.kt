package com.drarara.mdm.dataui.services.workflow.usertask

import java.math.BigInteger

/**
 * A user task that the current user has started, with the component it is worked in.
 */
data class StartedUserTask(
    val workflowInstanceId: BigInteger,
    val workflowName: String,
    val workflowLabel: String,
    val userTaskName: String,
    val userTaskLabel: String,
    val interactionComponentType: InteractionComponentType,
    val branchLabel: String? = null
) {
    /** The kind of component a user task is worked in; the component id names an instance of it. */
    enum class InteractionComponentType {
        /** A stepper; the component id names the stepper of the user task's definition (its entity and stepper names, dot-joined). */
        STEPPER
    }
}
