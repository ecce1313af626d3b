/*
 * Returns the raw content of an attachment that belongs to a user task instance. The service is
 * given the data location name from the injected context, the user task id and the attachment id,
 * and the bytes are sent back with the attachment's own MIME type. Missing objects, bad client
 * input and authorization failures become 404, 400 and 403. Endpoints lets other code link to the
 * method by name.
 */
package com.drarara.mdm.dataui.restapi.usertask

import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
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

@Consumes(MediaType.APPLICATION_JSON)
@Produces("application/hal+json", MediaType.APPLICATION_JSON)
class UserTaskAttachmentsResource(
        @Context private val attachmentContentQueryService: AttachmentContentQueryService
) : ResourceSupport() {

    companion object {
        /**
         * The method's JVM name is set from this constant, so it must stay equal to the name
         * string passed to Endpoint.of in Endpoints.
         */
        private const val USER_TASK_INSTANCE_ATTACHMENT_CONTENT = "userTaskInstanceAttachmentContent"
    }

    /**
     * With lateinit field injection, context is set per request; reading it before injection
     * throws UninitializedPropertyAccessException.
     */
    @BeanParam
    private lateinit var context: ApplicationContext

    object Params {
        const val ATTACHMENT_ID = "attachmentId"
    }

    object Endpoints {
        val USER_TASK_INSTANCE_ATTACHMENT_CONTENT: Endpoint = Endpoint.of(UserTaskAttachmentsResource::class.java, "userTaskInstanceAttachmentContent")
    }

    @GET
    @Path("{attachmentId}")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @JvmName(USER_TASK_INSTANCE_ATTACHMENT_CONTENT)
    fun userTaskInstanceAttachmentContent(
            @PathParam("userTaskId") userTaskId: Long,
            @PathParam("attachmentId") attachmentId: String

    ): Response {
        return try {
            val attachment = attachmentContentQueryService.userTaskAttachmentContentOfId(context.dataLocationName.nameString(), StepInstanceId(userTaskId), attachmentId)

            Response.ok(attachment.content, attachment.mimeType).build()
        } catch (e: ObjectNotFoundException) {
            throw NotFoundException(e)
        } catch (e: InvalidClientRequestException) {
            throw BadRequestException(e)
        } catch (e: AuthorizationException) {
            throw ForbiddenException(e)
        }
    }

}
