package com.drarara.datahub.runtime.workflow.service.management.command

import com.drarara.datahub.runtime.workflow.service.management.data.AttachmentData
import com.drarara.datahub.runtime.workflow.service.management.data.RecordSelectionData
import java.util.Date
import java.util.Locale

/**
 * Starts a workflow instance on the children of a parent record, given by id or by selection.
 */
data class StartWorkflowFromParentCommand(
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
    val parentRecordId: Map<String, Any?>? = null,
    val parentRecordSelectionData: RecordSelectionData? = null,
    val parentDataLocationName: String? = null
)
