/*
 * Serves the raw content of one workflow instance attachment over HTTP. The request gives the
 * instance and attachment ids, and the injected ApplicationContext gives the data location name.
 * The query service returns the content together with its MIME type. Service exceptions for
 * missing objects, bad requests and denied access become JAX-RS 404, 400 and 403 errors, and any
 * other exception passes through unchanged.
 */
package com.drarara.mdm.dataui.restapi.workflow

import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.service.AuthorizationException
import com.drarara.datahub.runtime.workflow.service.InvalidClientRequestException
import com.drarara.datahub.runtime.workflow.service.ObjectNotFoundException
import com.drarara.datahub.runtime.workflow.service.attachment.AttachmentContentQueryService
import com.drarara.mdm.dataui.restapi.app.ApplicationContext

import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.GET
import jakarta.ws.rs.NotFoundException
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import jakarta.ws.rs.core.Response

import kotlin.jvm.JvmName

@Consumes("application/json")
@Produces("application/hal+json", "application/json")
class WorkflowAttachmentsResource
constructor(@Context private val attachmentContentQueryService: AttachmentContentQueryService) :
    ResourceSupport() {

    // JAX-RS injects this per request; reading it before injection throws
    // UninitializedPropertyAccessException.
    @BeanParam private lateinit var context: ApplicationContext

    // JvmName fixes the JVM method name to the same string that Endpoints reads from the Kotlin
    // name, so the two must be renamed together.
    @GET
    @Path("{attachmentId}")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @JvmName(WORKFLOW_INSTANCE_ATTACHMENT_CONTENT)
    fun workflowInstanceAttachmentContent(
        @PathParam("workflowInstanceId") workflowInstanceId: Long,
        @PathParam(Params.ATTACHMENT_ID) attachmentId: String
    ): Response {
        try {
            val attachment =
                attachmentContentQueryService.workflowInstanceAttachmentContentOfId(
                    context.dataLocationName.nameString(),
                    WorkflowInstanceId(workflowInstanceId),
                    attachmentId
                )
            // The Content-Type header comes from the attachment's own MIME type and not from the
            // octet-stream type declared above.
            return Response.ok(attachment.content, attachment.mimeType).build()
        } catch (e: ObjectNotFoundException) {
            throw NotFoundException(e)
        } catch (e: InvalidClientRequestException) {
            throw BadRequestException(e)
        } catch (e: AuthorizationException) {
            throw ForbiddenException(e)
        }
    }

    object Params {
        const val ATTACHMENT_ID: String = "attachmentId"
    }

    object Endpoints {

        val WORKFLOW_INSTANCE_ATTACHMENT_CONTENT: Endpoint =
            Endpoint.of(
                WorkflowAttachmentsResource::class.java,
                WorkflowAttachmentsResource::workflowInstanceAttachmentContent.name
            )
    }

    companion object {
        private const val WORKFLOW_INSTANCE_ATTACHMENT_CONTENT = "workflowInstanceAttachmentContent"
    }
}
