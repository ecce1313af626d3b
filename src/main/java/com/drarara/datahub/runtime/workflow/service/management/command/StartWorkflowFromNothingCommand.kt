package com.drarara.datahub.runtime.workflow.service.management.command

import com.drarara.datahub.runtime.workflow.service.management.data.AttachmentData
import java.util.Date
import java.util.Locale

/**
 * Starts a workflow instance on no record.
 */
data class StartWorkflowFromNothingCommand(
    val dataLocationName: String,
    val startupApplicationName: String?,
    val workflowName: String,
    val startEventName: String,
    val description: String?,
    val locale: Locale,
    val priority: String?,
    val dueDate: Date?,
    val comment: String?,
    val attachments: List<AttachmentData>,
    val nextTaskAssignee: String?
)
