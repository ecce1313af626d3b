package com.drarara.mdm.dataui.restapi.usertask

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.services.workflow.usertask.StartedUserTaskApplicationService
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType

/**
 * A user task that the current user has started in an application; a task that is not one is
 * answered with 422 and the code of its state.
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
}
