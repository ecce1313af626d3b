/*
 * Serves a GET that lists the next user task candidates for a workflow's start event within the
 * data location of the request. The ApplicationContext bean and the two query parameters go to
 * NextUserTaskCandidatesApplicationService. Its result is wrapped in a Representation with a self
 * link. Client and authorization errors from the service become HTTP 400 and 403.
 */
package com.drarara.mdm.dataui.restapi.usertask

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.datahub.runtime.workflow.service.AuthorizationException
import com.drarara.datahub.runtime.workflow.service.InvalidClientRequestException
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.services.workflow.usertask.NextUserTaskCandidatesApplicationService

import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.QueryParam
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType

import kotlin.jvm.JvmName

@Path("/dlocs/{dlocName}/apps/{appName}/next-user-task-candidates")
@Consumes(MediaType.APPLICATION_JSON)
@Produces("application/hal+json", MediaType.APPLICATION_JSON)
class NextUserTaskCandidatesResource(
        @Context private val nextUserTaskCandidatesApplicationService: NextUserTaskCandidatesApplicationService
) : ResourceSupport(){

    companion object {
        const val NEXT_USER_TASK_CANDIDATES = "nextUserTaskCandidates"
        private const val WORKFLOW_NAME = "workflowName"
        private const val START_EVENT = "startEventName"
    }

    /**
     * Passed to Endpoint.of so that the self link is built from this resource's path template and
     * filled with the context's URI parameters.
     */
    private val resourceClass = NextUserTaskCandidatesResource::class.java

    @GET
    @JvmName("nextUserTaskCandidates")
    fun nextUserTaskCandidates(
            @BeanParam context: ApplicationContext,
            @QueryParam(WORKFLOW_NAME) workflowName: String,
            @QueryParam(START_EVENT) startEvent: String
    ): Representation {
        return try {
            // Only the data location name is taken from the context, so appName plays no part in
            // the lookup.
            val candidates = nextUserTaskCandidatesApplicationService.nextUserTaskCandidatesOfStartEvent( context.dataLocationName, workflowName, startEvent)
            Representation(candidates)
                .addLinks(listOf(linkTo(Endpoint.of(resourceClass), context.toUriParams()).withSelfRel()))
        } catch (e: InvalidClientRequestException) {
            // Wrapping keeps the service exception as the cause while JAX-RS answers 400; the
            // AuthorizationException branch below does the same with 403.
            throw BadRequestException(e)
        } catch (e: AuthorizationException) {
            throw ForbiddenException(e)
        }
    }

}
