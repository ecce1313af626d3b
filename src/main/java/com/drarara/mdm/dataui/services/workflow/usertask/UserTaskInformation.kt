package com.drarara.mdm.dataui.services.workflow.usertask

import java.math.BigInteger

/**
 * A user task as shown in its header: the workflow instance, the step and, inside a parallel
 * block, the branch it runs in.
 */
data class UserTaskInformation(
    val workflowInstanceId: BigInteger,
    val workflowName: String,
    val workflowLabel: String,
    val stepName: String,
    val stepLabel: String,
    val branchLabel: String? = null
) {
    /** The label of the user task, which is its step's label. */
    val userTaskLabel: String get() = stepLabel

    /** The label of the branch the task runs in, or null outside a parallel block. */
    val currentBranchLabel: String? get() = branchLabel
}
