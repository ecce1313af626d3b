package com.drarara.datahub.runtime.workflow.service.attachment

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId

/**
 * Reads the content of a file attached to a workflow instance or to a user task.
 */
interface AttachmentContentQueryService {

    fun workflowInstanceAttachmentContentOfId(dataLocationName: String, workflowInstanceId: WorkflowInstanceId, attachmentId: String): AttachmentContent

    fun userTaskAttachmentContentOfId(dataLocationName: String, userTaskId: StepInstanceId, attachmentId: String): AttachmentContent

    class AttachmentContent(
        val content: ByteArray,
        val mimeType: String
    )
}
