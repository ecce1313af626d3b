package com.drarara.datahub.runtime.workflow.service.management.data

/**
 * Status of a workflow instance, telling apart instances that met errors.
 */
enum class WorkflowExtendedStatus {
    IN_PROGRESS,
    IN_PROGRESS_WITH_ERRORS,
    COMPLETED,
    KILLED,
    KILLED_WITH_ERRORS;

    fun isIn(vararg statuses: WorkflowExtendedStatus): Boolean = this in statuses

    fun isNotIn(vararg statuses: WorkflowExtendedStatus): Boolean = !isIn(*statuses)
}
