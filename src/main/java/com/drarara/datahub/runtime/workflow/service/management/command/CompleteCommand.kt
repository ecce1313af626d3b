package com.drarara.datahub.runtime.workflow.service.management.command

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.service.management.data.AttachmentData
import java.util.Date

/**
 * Completes a user task through [transition]; the other values, when given, apply to the next task.
 */
data class CompleteCommand(
    val dataLocationName: String,
    val stepInstanceId: StepInstanceId,
    val transition: String,
    val description: String? = null,
    val priority: String? = null,
    val dueDate: Date? = null,
    val comment: String? = null,
    val attachments: List<AttachmentData> = emptyList(),
    val nextTaskAssignee: String? = null
)
