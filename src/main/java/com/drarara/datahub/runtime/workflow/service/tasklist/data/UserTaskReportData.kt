package com.drarara.datahub.runtime.workflow.service.tasklist.data

/**
 * How many user tasks of one kind (one user task of one workflow) a task list holds.
 */
data class UserTaskReportData(
    val workflowName: String,
    val workflowLabel: String,
    val userTaskName: String,
    val userTaskLabel: String,
    val userTaskIconUri: String?,
    val instanceCount: Long
)
