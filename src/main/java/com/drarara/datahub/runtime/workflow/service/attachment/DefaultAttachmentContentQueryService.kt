/*
 * Serves attachment bytes for a workflow instance or a user task through one private lookup, which
 * differs between the two only in the owner column name and id it passes to the store. Each lookup
 * runs in a store transaction for the data location. It maps the row it finds to the bytes plus a
 * MIME type, and turns an absent row into ObjectNotFoundException.
 */
package com.drarara.datahub.runtime.workflow.service.attachment

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.ObjectNotFoundException
import com.drarara.datahub.runtime.workflow.service.WorkflowStore
import java.net.URLConnection

/**
 * Reads the files attached to workflow instances and user tasks; the MIME type is guessed from the
 * file name.
 */
class DefaultAttachmentContentQueryService(private val store: WorkflowStore) : AttachmentContentQueryService {

    /**
     * Passes WORKFLOW_INSTANCE_ID as the owner column, together with the numeric id of the
     * instance.
     */
    override fun workflowInstanceAttachmentContentOfId(dataLocationName: String, workflowInstanceId: WorkflowInstanceId,
                                                       attachmentId: String): AttachmentContentQueryService.AttachmentContent =
        content(dataLocationName, "WORKFLOW_INSTANCE_ID", workflowInstanceId.id, attachmentId)

    /**
     * Same lookup as for workflow instances, with STEP_INSTANCE_ID as the owner column and the
     * user task's step instance id.
     */
    override fun userTaskAttachmentContentOfId(dataLocationName: String, userTaskId: StepInstanceId,
                                               attachmentId: String): AttachmentContentQueryService.AttachmentContent =
        content(dataLocationName, "STEP_INSTANCE_ID", userTaskId.id, attachmentId)

    /**
     * When the transaction yields null, the elvis throws ObjectNotFoundException naming both ids.
     * When the JDK cannot guess a type from the file name, for example a name with no known
     * extension, the bytes are served as application/octet-stream.
     */
    private fun content(dataLocationName: String, ownerColumn: String, ownerId: java.math.BigInteger, attachmentId: String) =
        store.inTransaction(dataLocationName) { store.attachment(it, ownerColumn, ownerId, attachmentId) }
            ?.let { AttachmentContentQueryService.AttachmentContent(it.content,
                URLConnection.guessContentTypeFromName(it.fileName) ?: "application/octet-stream") }
            ?: throw ObjectNotFoundException("No attachment $attachmentId of $ownerId")
}
