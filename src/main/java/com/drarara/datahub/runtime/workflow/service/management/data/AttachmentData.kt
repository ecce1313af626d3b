package com.drarara.datahub.runtime.workflow.service.management.data

/**
 * A file attached to a workflow instance or a user task.
 */
class AttachmentData(
    val name: String,
    val content: ByteArray
)
