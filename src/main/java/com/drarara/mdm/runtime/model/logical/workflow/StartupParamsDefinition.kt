package com.drarara.mdm.runtime.model.logical.workflow

/**
 * The definition of the startup parameters of a workflow.
 *
 */
data class StartupParamsDefinition
/**
 *
 * @param descriptionParamSupported For the 'descriptionParamSupported' parameter
 * @param commentParamSupported     For the 'commentParamSupported' parameter
 * @param commentParamRequired      For the 'commentParamRequired' parameter
 * @param priorityParamSupported    For the 'priorityParamSupported' parameter
 * @param dueDateParamSupported     For the 'dueDateParamSupported' parameter
 * @param dueDateParamRequired      For the 'dueDateParamRequired' parameter
 * @param attachmentParamSupported  For the 'attachmentParamSupported' parameter
 * @param attachmentParamRequired    For the 'attachmentParamRequired' parameter
 * @param attachmentParamMimeTypes  For the 'attachmentParamMimeTypes' parameter
 * @param attachmentParamMaxFileSize  For the 'attachmentParamMaxFileSize' parameter
 * @param attachmentParamMaxFileCount  For the 'attachmentParamMaxFileCount' parameter
 * @param nextTaskAssigneeParamSupported  For the 'nextTaskAssigneeParamSupported' parameter
 * @param nextTaskAssigneeParamRequired  For the 'nextTaskAssigneeParamRequired' parameter
 */
constructor(
    val descriptionParamSupported          : Boolean   = false,
    val commentParamSupported              : Boolean   = false,
    val commentParamRequired               : Boolean   = false,
    val priorityParamSupported             : Boolean   = false,
    val dueDateParamSupported              : Boolean   = false,
    val dueDateParamRequired               : Boolean   = false,
    val attachmentParamSupported           : Boolean   = false,
    val attachmentParamRequired            : Boolean   = false,
    val attachmentParamMimeTypes           : List<String> = emptyList(),
    val attachmentParamMaxFileSize         : Int?      = null,
    val attachmentParamMaxFileCount        : Int?      = null,
    val nextTaskAssigneeParamSupported     : Boolean   = false,
    val nextTaskAssigneeParamRequired      : Boolean   = false
)
