/*
 * Serves REST endpoints for one user task inside a data location and app: a task summary with
 * hypermedia links, its workflow history, starting the task, and attachment requests handed to a
 * sub-resource. Each handler runs inside UnavailableTaskExceptionMapper.call and reads the data
 * location from the request-scoped ApplicationContext, which JAX-RS fills before any handler runs.
 * Links are resolved through the Endpoints objects, which look up handler methods by name. The
 * @JvmName annotations keep the JVM method names equal to those lookup names.
 */
package com.drarara.mdm.dataui.restapi.usertask

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.rest.jaxrs.meta.EndpointChain
import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.service.AuthorizationException
import com.drarara.datahub.runtime.workflow.service.ObjectNotFoundException
import com.drarara.datahub.runtime.workflow.service.RequestNotAllowedException
import com.drarara.datahub.runtime.workflow.service.attachment.AttachmentContentQueryService
import com.drarara.datahub.runtime.workflow.service.management.UserTaskApplicationService
import com.drarara.datahub.runtime.workflow.service.management.command.StartCommand
import com.drarara.mdm.dataui.domain.lob.DataUrlService
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels
import com.drarara.mdm.dataui.restapi.workflow.WorkflowAttachmentsResource
import com.drarara.mdm.dataui.restapi.workflow.WorkflowInstanceResource
import com.drarara.mdm.dataui.services.workflow.history.WorkflowHistoryApplicationService
import com.drarara.mdm.dataui.services.workflow.usertask.DefaultUserTaskInformationApplicationService
import com.drarara.mdm.infra.locale.LocaleContextHolder
import com.drarara.platform.idm.service.user.UserQueryService

import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.GET
import jakarta.ws.rs.NotFoundException
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.QueryParam
import jakarta.ws.rs.container.ResourceContext
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import jakarta.ws.rs.core.Response

/**
 * All handlers inherit the userTaskId path segment, so every Params.USER_TASK_ID path parameter
 * binds to it.
 */
@Path("/dlocs/{dlocName}/apps/{appName}/user-tasks/{userTaskId}")
@Consumes(MediaType.APPLICATION_JSON)
@Produces("application/hal+json", MediaType.APPLICATION_JSON)
class UserTaskResource(
        @Context private val userQueryService: UserQueryService,
        @Context private val dataUrlService: DataUrlService,
        @Context private val userTaskInformationApplicationService: DefaultUserTaskInformationApplicationService,
        @Context private val workflowHistoryApplicationService: WorkflowHistoryApplicationService,
        @Context private val attachmentContentQueryService: AttachmentContentQueryService,
        @Context private val userTaskApplicationService: UserTaskApplicationService,
        @Context private val userTaskAttachmentsResource: UserTaskAttachmentsResource
) : ResourceSupport() {
    /**
     * Assigned by JAX-RS injection after construction, so it may be read only from request
     * handlers; earlier access throws UninitializedPropertyAccessException.
     */
    @Context
    private lateinit var resourceContext: ResourceContext
    /**
     * Supplies the data location name and the URI parameters that every link in this class reuses.
     */
    @BeanParam
    private lateinit var context: ApplicationContext

    companion object {
        /**
         * Public constants may be referenced by other resources; the private ones are local names
         * only.
         */
        const val USER_TASK = "userTask"
        private const val START = "startUserTask"
        private const val HISTORY = "history"
        private const val USER_TASK_ATTACHMENTS_RESOURCE = "userTaskAttachmentsResource"
        const val PARENT_STEP_INSTANCE_ID = "parentStepInstanceId"
        const val BRANCH_NAME = "branchName"
    }

    /**
     * Builds the task summary with four links: self, history, workflow attachment content and user
     * task attachment content.
     */
    @GET
    @JvmName("userTask")
    fun userTask(@PathParam(Params.USER_TASK_ID) userTaskId: Long): Representation = UnavailableTaskExceptionMapper.call {
        val dataLocationName = context.dataLocationName
        val information = userTaskInformationApplicationService.userTaskInformationOfUserTaskId(dataLocationName, userTaskId)
        Representation(Api.UserTask(
                information.workflowInstanceId.longValueExact(),
                information.workflowLabel,
                information.userTaskLabel,
                information.currentBranchLabel
        )).addLinks(
                listOf(
                        // Self.
                        linkTo(Endpoints.USER_TASK, context.toUriParams() + mapOf(Params.USER_TASK_ID to userTaskId))
                                .withSelfRel(),
                        // History.
                        linkTo(Endpoints.HISTORY, context.toUriParams() + mapOf(Params.USER_TASK_ID to userTaskId))
                                .withRel(DataUILinkRels.HISTORY),
                        // Workflow Attachments.
                        linkTo(EndpointChain.builder()
                                .append(WorkflowInstanceResource.Endpoints.WORKFLOW_ATTACHMENTS_RESOURCE,
                                        context.toUriParams() + mapOf(Params.USER_TASK_ID to userTaskId))
                                .append(WorkflowAttachmentsResource.Endpoints.WORKFLOW_INSTANCE_ATTACHMENT_CONTENT,
                                        context.toUriParams() + mapOf(Params.USER_TASK_ID to userTaskId))
                                .build()).withRel(DataUILinkRels.ATTACHMENTS).withName("workflow"),
                        // User Task Attachments.
                        linkTo(EndpointChain.builder()
                                .append(Endpoints.USER_TASK_ATTACHMENTS_RESOURCE, context.toUriParams())
                                .append(UserTaskAttachmentsResource.Endpoints.USER_TASK_INSTANCE_ATTACHMENT_CONTENT, context.toUriParams())
                                .build()).withRel(DataUILinkRels.ATTACHMENTS).withName("userTask")
                )
        )
    }

    /**
     * Has no HTTP method annotation, so JAX-RS treats it as a sub-resource locator for
     * /attachments. initResource lets the container inject context into the constructor-supplied
     * instance before it handles the request.
     */
    @Path("attachments")
    @JvmName("userTaskAttachmentsResource")
    fun userTaskAttachmentsResource(): UserTaskAttachmentsResource = resourceContext.initResource(this.userTaskAttachmentsResource)

    /**
     * Returns either the user task's own history or the history of one parallel branch, chosen by
     * the query parameters.
     */
    @GET
    @Path("history")
    @JvmName("history")
    fun history(@PathParam(Params.USER_TASK_ID) userTaskId: Long,
                @QueryParam(PARENT_STEP_INSTANCE_ID) parentStepInstanceId: Long?,
                @QueryParam(BRANCH_NAME) branchName: String?): Representation = UnavailableTaskExceptionMapper.call {
        // Branch history needs both query parameters. For example, parentStepInstanceId=5 with no
        // branchName falls through to the user task history, and so does branchName alone.
        val history = if (parentStepInstanceId != null && branchName != null) {
            // In this branch the userTaskId path value is not used for the lookup; it appears only
            // in the self link.
            workflowHistoryApplicationService.historyOfParallelBranch(parentStepInstanceId, branchName, context.dataLocationName, LocaleContextHolder.getLocale())
        } else {
            workflowHistoryApplicationService.historyOfUserTaskId(userTaskId, context.dataLocationName, LocaleContextHolder.getLocale())
        }
        // The self link carries only the userTaskId, so the query parameters that chose a branch
        // are absent from it.
        Representation(history)
                .addLinks(
                        linkTo(Endpoints.HISTORY, context.toUriParams() + mapOf(Params.USER_TASK_ID to userTaskId)).withSelfRel()
                )
    }

    @POST
    @Path("start")
    @JvmName("startUserTask")
    fun startUserTask(@PathParam(Params.USER_TASK_ID) taskId: Long): Response = UnavailableTaskExceptionMapper.call {
        // Translates service failures into JAX-RS exceptions: a missing object becomes 404, and an
        // authorization failure or disallowed request becomes 403. Any other exception reaches the
        // surrounding call wrapper unchanged.
        try {
            // The data location is passed as its name string, and the path id is wrapped as a step
            // instance id.
            userTaskApplicationService.start(StartCommand(dlocName = context.dataLocationName.nameString(), userTaskInstanceId = StepInstanceId(taskId)))
        } catch (e: ObjectNotFoundException) {
            throw NotFoundException(e.message);
        } catch (e: AuthorizationException) {
            throw ForbiddenException(e.message);
        } catch (e: RequestNotAllowedException) {
            throw ForbiddenException(e.message);
        }
        // The result names the start action type and echoes the task id under the key
        // "userTaskId", so the caller can tell which task the action applied to.
        Response.ok(com.drarara.mdm.dataui.restapi.taskboard.Api.ActionResult(
                com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.WORKFLOW_USER_TASK_START,
                mapOf("userTaskId" to taskId)), MediaType.APPLICATION_JSON).build()
    }

    private class Api {
        /**
         * currentBranchLabel is nullable, while both workflow and task labels are required.
         */
        data class UserTask(val workflowInstanceId: Long, val workflowLabel: String, val userTaskLabel: String, val currentBranchLabel: String?)
    }

    object Params {
        const val USER_TASK_ID = "userTaskId"
    }

    object Endpoints {
        val USER_TASK = Endpoint.of(UserTaskResource::class.java, UserTaskResource::userTask.name)
        val START = Endpoint.of(UserTaskResource::class.java, UserTaskResource::startUserTask.name)
        val HISTORY = Endpoint.of(UserTaskResource::class.java, UserTaskResource::history.name)
        val USER_TASK_ATTACHMENTS_RESOURCE = Endpoint.of(UserTaskResource::class.java, "userTaskAttachmentsResource")
    }
}
