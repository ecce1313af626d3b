/*
 * Task that holds workflowMetadataChanges, each pairing one WorkflowMetadata field with a
 * valueSemQLExpression string.
 */
package com.drarara.mdm.runtime.model.logical.workflow

/**
 * Wraps outgoingTransition in a one-element list, so this task has exactly one outgoing
 * transition.
 */
class SetWorkflowMetadataAutomation(name: String, workflowName: String,
                                    val workflowMetadataChanges: List<WorkflowMetadataChange>,
                                    outgoingTransition: Step.Transition, iconUri: String?)
    : Task(name, workflowName, listOf(outgoingTransition), iconUri) {

    enum class WorkflowMetadata { INITIATOR_NAME, DESCRIPTION, PRIORITY, DUE_DATE, START_COMMENT, NEXT_TASK_ASSIGNEE }

    data class WorkflowMetadataChange(val metadata: WorkflowMetadata, val valueSemQLExpression: String)

}
