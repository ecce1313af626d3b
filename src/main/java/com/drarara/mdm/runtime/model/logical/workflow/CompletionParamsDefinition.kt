/*
 * Holds flags saying which optional parameters a workflow completion accepts and which it
 * requires, plus limits on attachments. Every property has a default, so callers pass only the
 * ones that apply.
 */
package com.drarara.mdm.runtime.model.logical.workflow

/**
 * Built with no arguments, an instance supports and requires nothing, has an empty MIME type list
 * and leaves both attachment limits null.
 */
data class CompletionParamsDefinition(
    // Workflow description
    val workflowDescriptionParamSupported: Boolean = false,
    // Workflow Priority
    val workflowPriorityParamSupported: Boolean = false,
    // Workflow Due Date
    val workflowDueDateParamSupported: Boolean = false,
    val workflowDueDateParamRequired: Boolean = false,
    // Next task assignee
    val nextTaskAssigneeParamSupported: Boolean = false,
    val nextTaskAssigneeParamRequired: Boolean = false,
    // Comment
    val commentParamSupported: Boolean = false,
    val commentParamRequired: Boolean = false,
    // Attachment
    val attachmentParamSupported: Boolean = false,
    val attachmentParamRequired: Boolean = false,
    val attachmentParamMimeTypes: List<String> = emptyList(),
    val attachmentParamMaxFileSize: Int? = null,
    val attachmentParamMaxFileCount: Int? = null
)
