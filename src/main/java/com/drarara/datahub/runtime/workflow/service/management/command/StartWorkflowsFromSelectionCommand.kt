package com.drarara.datahub.runtime.workflow.service.management.command

import com.drarara.datahub.runtime.workflow.service.management.data.AttachmentData
import com.drarara.datahub.runtime.workflow.service.management.data.RecordSelectionData
import java.util.Date
import java.util.Locale

/**
 * Starts one workflow instance per selected record.
 */
data class StartWorkflowsFromSelectionCommand(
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
    val nextTaskAssignee: String?,
    val recordSelectionData: RecordSelectionData
)
