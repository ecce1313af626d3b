/*
 * A JAX-RS resource for one started user task, addressed by data location, application and task
 * id. GET returns the task as a HAL representation with a self link, plus a stepper link when the
 * task uses a stepper. The stepper sub-resource builds a controller from the task's stepper
 * instance, with one finish action per transition. Both POST finish and the stepper's finish
 * callback go through the private complete, which turns workflow service exceptions into 400 or
 * 403 responses. Every endpoint body runs inside UnavailableTaskExceptionMapper.call.
 */
package com.drarara.mdm.dataui.restapi.usertask

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.datahub.runtime.workflow.service.AuthorizationException
import com.drarara.datahub.runtime.workflow.service.InvalidClientRequestException
import com.drarara.datahub.runtime.workflow.service.RequestNotAllowedException
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperProcessor
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.restapi.authoring.StepperControllerFactory
import com.drarara.mdm.dataui.restapi.authoring.StepperFinishAction
import com.drarara.mdm.dataui.services.workflow.usertask.StartedUserTask
import com.drarara.mdm.dataui.services.workflow.usertask.StartedUserTaskApplicationService
import com.drarara.mdm.dataui.services.workflow.usertask.command.CompletionParams
import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.NotFoundException
import jakarta.ws.rs.container.ResourceContext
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
 * transitions (which runs the workflow on to its next step), and its stepper (its `stepper` link);
 * a task that is not one is answered with 422 and the code of its state.
 */
@Path("/dlocs/{dlocName}/apps/{appName}/started-user-tasks/{userTaskId}")
@Produces("application/hal+json", MediaType.APPLICATION_JSON)
class StartedUserTaskResource(
        @Context private val startedUserTaskApplicationService: StartedUserTaskApplicationService,
        private val userTaskStepperProcessor: UserTaskStepperProcessor? = null,
        private val stepperControllerFactory: StepperControllerFactory? = null
) : ResourceSupport() {

    /**
     * JAX-RS injects this field, and stepper uses it to run injection on the controller it builds.
     * Because the field is lateinit, reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @field:Context
    private lateinit var resourceContext: ResourceContext

    @GET
    @JvmName("userTask")
    fun userTask(@BeanParam context: ApplicationContext, @PathParam("userTaskId") userTaskId: Long): Representation =
            UnavailableTaskExceptionMapper.call {
                // The data location and application names come from the bean parameter, and the
                // task id comes from the path.
                val task = startedUserTaskApplicationService.getUserTask(context.dataLocationName, context.applicationName, userTaskId)
                // Adds userTaskId to the context's URI parameters so the same map can fill the
                // {userTaskId} template of both the self link and the stepper link.
                val params = context.toUriParams() + mapOf("userTaskId" to userTaskId)
                Representation(task, linkTo(Endpoint.of(StartedUserTaskResource::class.java, "userTask"), params).toUri()).apply {
                    // The stepper link is offered only when a stepper factory is configured and
                    // the task's component type is STEPPER. Without a factory the stepper endpoint
                    // answers 404, so no link to it is given.
                    if (stepperControllerFactory != null && task.interactionComponentType == StartedUserTask.InteractionComponentType.STEPPER) {
                        addLinks(linkTo(Endpoint.of(StartedUserTaskResource::class.java, "stepper"), params).withRel("stepper"))
                    }
                }
            }

    /**
     * The task's stepper, made when the task was started; its finish completes the task with the
     * finish's transition.
     */
    @Path("stepper")
    @JvmName("stepper")
    fun stepper(@BeanParam context: ApplicationContext, @PathParam("userTaskId") userTaskId: Long): UserTaskStepperController =
            UnavailableTaskExceptionMapper.call {
                // Without a factory this answers 404 before any stepper instance is loaded.
                val factory = stepperControllerFactory ?: throw NotFoundException("No steppers")
                val instance = startedUserTaskApplicationService.getStepperInstance(context.dataLocationName, context.applicationName, userTaskId)
                // Builds one finish action for each transition of the task definition, in the
                // definition's order. Each action allows a comment only if the transition's
                // completion parameters support one. Each has no candidate assignees, no target
                // role, no required assignment and no confirmation dialog.
                val finishActions = instance.userTaskDefinition.transitions.map {
                    StepperFinishAction.builder().transitionName(it.name).transitionLabel(it.label).transitionIconUrl(it.iconUri)
                            .candidateAssignees(emptySet()).toTaskAssigneeRole(null)
                            .commentAllowed(it.completionParamsDefinition.commentParamSupported).toTaskMustBeAssigned(false)
                            .displayConfirmationDialog(false).build()
                }
                // The controller's resource path is this task's stepper URI. This needs
                // userTaskStepperProcessor whenever a factory is set, because the !! throws
                // NullPointerException otherwise. The callback routes a stepper finish through
                // complete, so it gets the same 400 and 403 mapping as POST finish.
                resourceContext.initResource(factory.getUserTaskStepperController(linkTo(Endpoint.of(StartedUserTaskResource::class.java,
                        "stepper"), context.toUriParams() + mapOf("userTaskId" to userTaskId)).toUri(), instance,
                        userTaskStepperProcessor!!, finishActions) { transition ->
                    complete(context, userTaskId, transition)
                })
            }

    /** Completes the task with the transition: an unknown transition answers 400, one that needs another role 403. */
    @POST
    @Path("finish")
    @JvmName("finish")
    fun finish(@BeanParam context: ApplicationContext, @PathParam("userTaskId") userTaskId: Long,
               @QueryParam("transition") transition: String?): Response = UnavailableTaskExceptionMapper.call {
        // A missing transition query parameter answers 400 before the service is called.
        complete(context, userTaskId, transition ?: throw BadRequestException("Missing transition"))
        // A successful completion answers 204 with no body.
        Response.noContent().build()
    }

    private fun complete(context: ApplicationContext, userTaskId: Long, transition: String) {
        // Completion is made with a default CompletionParams, so no comment or other completion
        // data is passed. The exception messages are carried into the HTTP error.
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
    }
}
