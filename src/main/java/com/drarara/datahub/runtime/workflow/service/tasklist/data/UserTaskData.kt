package com.drarara.datahub.runtime.workflow.service.tasklist.data

import com.drarara.mdm.datahub.dataaccess.DataMap
import java.math.BigDecimal
import java.util.Date

/**
 * A row of a task list: a user task, its workflow instance, and the custom record data selected
 * through the list's CustomDataCriteria.
 */
data class UserTaskData(
    val stepInstanceId: BigDecimal,
    val workflowInstanceId: BigDecimal,
    val workflowDescription: String?,
    val workflowDueDate: Date?,
    val workflowStartDate: Date,
    val workflowInitiator: String?,
    val workflowPriority: String,
    val userTaskCreationDate: Date,
    val userTaskStartDate: Date?,
    val userTaskCustomData: DataMap
)
