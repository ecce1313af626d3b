package com.drarara.mdm.dataui.restapi.usertask

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.datahub.runtime.workflow.service.AuthorizationException
import com.drarara.datahub.runtime.workflow.service.InvalidClientRequestException
import com.drarara.datahub.runtime.workflow.service.RequestNotAllowedException
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.services.workflow.usertask.StartedUserTaskApplicationService
import com.drarara.mdm.dataui.services.workflow.usertask.command.CompletionParams
import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.GET
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.QueryParam
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import jakarta.ws.rs.core.Response

/**
 * A user task that the current user has started in an application, and its finish with one of its
 * transitions (which runs the workflow on to its next step); a task that is not one is answered
 * with 422 and the code of its state.
 */
@Path("/dlocs/{dlocName}/apps/{appName}/started-user-tasks/{userTaskId}")
@Produces("application/hal+json", MediaType.APPLICATION_JSON)
class StartedUserTaskResource(
        @Context private val startedUserTaskApplicationService: StartedUserTaskApplicationService
) : ResourceSupport() {

    @GET
    @JvmName("userTask")
    fun userTask(@BeanParam context: ApplicationContext, @PathParam("userTaskId") userTaskId: Long): Representation =
            UnavailableTaskExceptionMapper.call {
                Representation(startedUserTaskApplicationService.getUserTask(context.dataLocationName, context.applicationName, userTaskId),
                        linkTo(Endpoint.of(StartedUserTaskResource::class.java, "userTask"),
                                context.toUriParams() + mapOf("userTaskId" to userTaskId)).toUri())
            }

    /** Completes the task with the transition: an unknown transition answers 400, one that needs another role 403. */
    @POST
    @Path("finish")
    @JvmName("finish")
    fun finish(@BeanParam context: ApplicationContext, @PathParam("userTaskId") userTaskId: Long,
               @QueryParam("transition") transition: String): Response = UnavailableTaskExceptionMapper.call {
        try {
            startedUserTaskApplicationService.complete(context.dataLocationName, context.applicationName, userTaskId, transition,
                    CompletionParams())
        } catch (e: InvalidClientRequestException) {
            throw BadRequestException(e.message)
        } catch (e: AuthorizationException) {
            throw ForbiddenException(e.message)
        } catch (e: RequestNotAllowedException) {
            throw ForbiddenException(e.message)
        }
        Response.noContent().build()
    }
}
