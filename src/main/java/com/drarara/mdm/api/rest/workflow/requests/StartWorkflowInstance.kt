/*
 * Jackson-bound JSON body for starting a workflow instance, in which only startEventName is
 * declared non-nullable and every other field may be null. The dueDate field is kept as a raw
 * string, and priority uses the Priority type.
 */
package com.drarara.mdm.api.rest.workflow.requests

import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.mdm.datahub.admin.model.workflow.Priority

data class StartWorkflowInstance(
    @JsonProperty("startupApplicationName")
    val startupApplicationName: String?,
    @JsonProperty("startEventName")
    val startEventName: String,
    @JsonProperty("selectionFilter")
    val selectionFilter: String?,
    @JsonProperty("parentRecordSelectionFilter")
    val parentRecordSelectionFilter: String?,
    @JsonProperty("priority")
    val priority: Priority?,
    @JsonProperty("dueDate")
    val dueDate: String?,
    @JsonProperty("comment")
    val comment: String?,
    @JsonProperty("description")
    val description: String?,
    @JsonProperty("nextTaskAssignee")
    val nextTaskAssignee: String?
)
