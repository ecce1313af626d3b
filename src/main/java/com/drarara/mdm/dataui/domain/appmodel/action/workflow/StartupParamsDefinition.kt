/*
 * Holds, as immutable values, which optional parameters a workflow startup accepts and which of
 * them are required, plus attachment limits; with no arguments every flag is false, the MIME list
 * is empty and both limits are null.
 */
package com.drarara.mdm.dataui.domain.appmodel.action.workflow

/**
 * Being a data class, equality and copy cover all thirteen properties, so
 * copy(commentParamSupported = true) yields a definition differing only in that flag.
 */
data class StartupParamsDefinition(
    val descriptionParamSupported: Boolean = false,
    val commentParamSupported: Boolean = false,
    val commentParamRequired: Boolean = false,
    val priorityParamSupported: Boolean = false,
    val dueDateParamSupported: Boolean = false,
    val dueDateParamRequired: Boolean = false,
    val attachmentParamSupported: Boolean = false,
    val attachmentParamRequired: Boolean = false,
    val attachmentParamMimeTypes: List<String> = listOf(),
    val attachmentParamMaxFileSize: Int? = null,
    val attachmentParamMaxFileCount: Int? = null,
    val nextTaskAssigneeParamSupported: Boolean = false,
    val nextTaskAssigneeParamRequired: Boolean = false
)
