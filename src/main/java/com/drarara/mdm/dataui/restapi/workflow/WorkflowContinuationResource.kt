/*
 * Serves two read-only HTTP endpoints that tell a client how a workflow run can be continued. One
 * looks up the state from a workflow instance id, and the other from a step instance id. Both hand
 * the id, the data location name and the user name to WorkflowContinuationApplicationService, then
 * turn the returned WorkflowContinuationState into an Api.WorkflowExecutionState with one of its
 * four sections filled. Each response carries a self link, and a still-processing response also
 * carries a "next" link so the client can keep polling next-continuation until the state changes.
 * Link targets come from the Endpoints object, whose entries pair this class with the same strings
 * the two methods get through @JvmName.
 */
package com.drarara.mdm.dataui.restapi.workflow

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor
import com.drarara.mdm.dataui.restapi.usertask.UnavailableTaskExceptionMapper
import com.drarara.mdm.dataui.restapi.usertask.UserTaskResource
import com.drarara.mdm.dataui.services.workflow.continuation.WorkflowContinuationApplicationService
import com.drarara.mdm.dataui.services.workflow.continuation.WorkflowContinuationState

import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.Consumes
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context

@Path(value = "/dlocs/{dlocName}/apps/{appName}/workflow")
@Consumes(value = ["application/json"])
@Produces(value = ["application/hal+json", "application/json"])
class WorkflowContinuationResource(
    @Context
    private val workflowContinuationApplicationService: WorkflowContinuationApplicationService
) : ResourceSupport() {

    companion object {
        /**
         * Public, unlike its sibling, and read by Endpoints.INITIAL_CONTINUATION_STATE.
         */
        const val INITIAL_CONTINUATION_STATE = "initialContinuationState"
        /**
         * Private yet still readable from the nested Endpoints object, because Kotlin lets nested
         * declarations access the enclosing class's private members.
         */
        private const val NEXT_CONTINUATION_STATE = "nextContinuationState"
    }

    /**
     * Filled per request by JAX-RS. Only initialContinuationState reads it, and reading it before
     * injection would throw UninitializedPropertyAccessException. nextContinuationState declares
     * its own context parameter, which shadows this field inside that method.
     */
    @BeanParam
    private lateinit var context: ApplicationContext

    /**
     * The workflowInstanceId path segment is bound to a Long. The lookup and mapping run as the
     * block of UnavailableTaskExceptionMapper.call, and that call's result is what the method
     * returns. Every branch links itself back to this endpoint with the same workflowInstanceId.
     */
    @GET
    @Path(value = "initial-continuation/{workflowInstanceId}")
    @JvmName("initialContinuationState")
    fun initialContinuationState(@PathParam("workflowInstanceId") workflowInstanceId: Long): Representation =
        UnavailableTaskExceptionMapper.call {
            // Six state types are handled, and the value of the when becomes the block's result,
            // so each branch must yield a Representation. The service gets the data location name
            // from context, the id wrapped in WorkflowInstanceId, and userName.
            when (val workflowContinuationState =
                workflowContinuationApplicationService.getInitialWorkflowContinuationStateOfWorkflowInstanceId(
                    context.getDataLocationName(),
                    WorkflowInstanceId(workflowInstanceId),
                    userName
                )) {
                is WorkflowContinuationState.AssignableUserTask -> {
                    // A task the user can still pick up: the client is pointed at the task board
                    // with type WORKFLOW_USER_TASK and status TEAM_TODO, plus a start href. The
                    // task name joins the workflow name and the user task name with a dot, so
                    // workflowName "Invoice" and userTaskName "Approve" give "Invoice.Approve".
                    // The start link params are the context params plus workflowInstanceId and
                    // userTaskId, and with Kotlin map plus a later key replaces an earlier one of
                    // the same name.
                    Representation(
                        Api.WorkflowExecutionState(
                            goToMyTasks = Api.WorkflowExecutionState.GoToMyTasks(
                                taskType = TaskDescriptor.TaskType.WORKFLOW_USER_TASK,
                                taskStatus = com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor.TaskStatus.TEAM_TODO,
                                taskName =
                                "${workflowContinuationState.workflowName}.${workflowContinuationState.userTaskName}",
                                performStart = Api.WorkflowExecutionState.PerformStart(
                                    href = linkTo(
                                        UserTaskResource.Endpoints.START,
                                        context.toUriParams() + mapOf(Params.WORKFLOW_INSTANCE_ID to workflowInstanceId) + mapOf(
                                            "userTaskId" to workflowContinuationState.userTaskId
                                        )
                                    ).toUri()
                                )
                            )
                        )
                    ).addLinks(
                        listOf(
                            linkTo(
                                Endpoints.INITIAL_CONTINUATION_STATE,
                                context.toUriParams() + mapOf(Params.WORKFLOW_INSTANCE_ID to workflowInstanceId)
                            ).withSelfRel()
                        )
                    )
                }
                is WorkflowContinuationState.AssignedUserTask -> {
                    // A task already assigned: only the top-level performStart is filled, so the
                    // client can start it directly without going through the task board. The start
                    // link is built the same way as in the branch above.
                    Representation(
                        Api.WorkflowExecutionState(
                            performStart = Api.WorkflowExecutionState.PerformStart(
                                href = linkTo(
                                    UserTaskResource.Endpoints.START,
                                    context.toUriParams() + mapOf(Params.WORKFLOW_INSTANCE_ID to workflowInstanceId) + mapOf(
                                        "userTaskId" to workflowContinuationState.userTaskId
                                    )
                                ).toUri()
                            )
                        )
                    ).addLinks(
                        listOf(
                            linkTo(
                                Endpoints.INITIAL_CONTINUATION_STATE,
                                context.toUriParams() + mapOf(Params.WORKFLOW_INSTANCE_ID to workflowInstanceId)
                            ).withSelfRel()
                        )
                    )
                }
                is WorkflowContinuationState.InProgress -> {
                    // InProgress, Completed and ExecutionError differ only in the Status placed in
                    // CannotContinue. None of them adds a "next" link, so a client that follows
                    // "next" links stops polling here.
                    Representation(
                        Api.WorkflowExecutionState(
                            cannotContinue = Api.WorkflowExecutionState.CannotContinue(
                                status = Api.WorkflowExecutionState.Status.IN_PROGRESS
                            )
                        )
                    ).addLinks(
                        listOf(
                            linkTo(
                                Endpoints.INITIAL_CONTINUATION_STATE,
                                context.toUriParams() + mapOf(Params.WORKFLOW_INSTANCE_ID to workflowInstanceId)
                            ).withSelfRel()
                        )
                    )
                }
                is WorkflowContinuationState.Completed -> {
                    // Completed maps to Status.COMPLETED, with the same shape as the in-progress
                    // case.
                    Representation(
                        Api.WorkflowExecutionState(
                            cannotContinue = Api.WorkflowExecutionState.CannotContinue(
                                status = Api.WorkflowExecutionState.Status.COMPLETED
                            )
                        )
                    ).addLinks(
                        listOf(
                            linkTo(
                                Endpoints.INITIAL_CONTINUATION_STATE,
                                context.toUriParams() + mapOf(Params.WORKFLOW_INSTANCE_ID to workflowInstanceId)
                            ).withSelfRel()
                        )
                    )
                }
                is WorkflowContinuationState.ExecutionError -> {
                    // ExecutionError maps to Status.ERROR, and only that status is sent.
                    Representation(
                        Api.WorkflowExecutionState(
                            cannotContinue = Api.WorkflowExecutionState.CannotContinue(
                                status = Api.WorkflowExecutionState.Status.ERROR
                            )
                        )
                    ).addLinks(
                        listOf(
                            linkTo(
                                Endpoints.INITIAL_CONTINUATION_STATE,
                                context.toUriParams() + mapOf(Params.WORKFLOW_INSTANCE_ID to workflowInstanceId)
                            ).withSelfRel()
                        )
                    )
                }
                is WorkflowContinuationState.StillProcessing -> {
                    // Still processing: the step label is passed through even when null, which
                    // StillProcessing allows. Besides self, a "next" link points at
                    // next-continuation with the state's stepInstanceId, which is where the client
                    // polls next.
                    Representation(
                        Api.WorkflowExecutionState(
                            stillProcessing = Api.WorkflowExecutionState.StillProcessing(
                                stepLabel = workflowContinuationState.stepLabel
                            )
                        )
                    ).addLinks(
                        listOf(
                            linkTo(
                                Endpoints.INITIAL_CONTINUATION_STATE,
                                context.toUriParams() + mapOf(Params.WORKFLOW_INSTANCE_ID to workflowInstanceId)
                            ).withSelfRel(),
                            linkTo(
                                Endpoints.NEXT_CONTINUATION_STATE,
                                context.toUriParams() + mapOf(Params.WORKFLOW_INSTANCE_ID to workflowInstanceId) + mapOf(
                                    Params.STEP_INSTANCE_ID to workflowContinuationState.stepInstanceId
                                )
                            ).withRel("next")
                        )
                    )
                }
            }
        }

    /**
     * Polling endpoint reached through the "next" links built here and in
     * initialContinuationState. Its context parameter is injected for this call and shadows the
     * class field, so the field is not read here. Every self link uses the stepInstanceId from the
     * path.
     */
    @GET
    @Path(value = "next-continuation/{stepInstanceId}")
    @JvmName("nextContinuationState")
    fun nextContinuationState(@BeanParam context: ApplicationContext, @PathParam("stepInstanceId") stepInstanceId: Long): Representation =
        UnavailableTaskExceptionMapper.call {
            // Same service contract as the initial lookup, but keyed by StepInstanceId, and with
            // the same six state types handled.
            when (val workflowContinuationState =
                workflowContinuationApplicationService.getNextWorkflowContinuationStateOfStepInstanceId(
                    context.getDataLocationName(),
                    StepInstanceId(stepInstanceId),
                    userName
                )) {
                is WorkflowContinuationState.AssignableUserTask -> {
                    // Same shape as the initial assignable case, except that the start link's
                    // params carry stepInstanceId instead of workflowInstanceId, next to
                    // userTaskId. Here TaskStatus is referenced through the imported
                    // TaskDescriptor.
                    Representation(
                        Api.WorkflowExecutionState(
                            goToMyTasks = Api.WorkflowExecutionState.GoToMyTasks(
                                taskType = TaskDescriptor.TaskType.WORKFLOW_USER_TASK,
                                taskStatus = TaskDescriptor.TaskStatus.TEAM_TODO,
                                taskName = "${workflowContinuationState.workflowName}.${workflowContinuationState.userTaskName}",
                                performStart = Api.WorkflowExecutionState.PerformStart(
                                    href = linkTo(
                                        UserTaskResource.Endpoints.START,
                                        context.toUriParams() + mapOf(Params.STEP_INSTANCE_ID to stepInstanceId) + mapOf(
                                            "userTaskId" to workflowContinuationState.userTaskId
                                        )
                                    ).toUri()
                                )
                            )
                        )
                    ).addLinks(
                        listOf(
                            linkTo(
                                Endpoints.NEXT_CONTINUATION_STATE,
                                context.toUriParams() + mapOf(Params.STEP_INSTANCE_ID to stepInstanceId)
                            ).withSelfRel()
                        )
                    )
                }
                is WorkflowContinuationState.AssignedUserTask -> {
                    // Assigned task: only performStart is set, built from the context params,
                    // stepInstanceId and userTaskId.
                    Representation(
                        Api.WorkflowExecutionState(
                            performStart = Api.WorkflowExecutionState.PerformStart(
                                href = linkTo(
                                    UserTaskResource.Endpoints.START,
                                    context.toUriParams() + mapOf(Params.STEP_INSTANCE_ID to stepInstanceId) + mapOf(
                                        "userTaskId" to workflowContinuationState.userTaskId
                                    )
                                ).toUri()
                            )
                        )
                    ).addLinks(
                        listOf(
                            linkTo(
                                Endpoints.NEXT_CONTINUATION_STATE,
                                context.toUriParams() + mapOf(Params.STEP_INSTANCE_ID to stepInstanceId)
                            ).withSelfRel()
                        )
                    )
                }
                is WorkflowContinuationState.ExecutionError -> {
                    // ExecutionError, InProgress and Completed each return CannotContinue with the
                    // matching Status and only a self link, so polling ends.
                    Representation(
                        Api.WorkflowExecutionState(
                            cannotContinue = Api.WorkflowExecutionState.CannotContinue(
                                status = Api.WorkflowExecutionState.Status.ERROR
                            )
                        )
                    ).addLinks(
                        listOf(
                            linkTo(
                                Endpoints.NEXT_CONTINUATION_STATE,
                                context.toUriParams() + mapOf(Params.STEP_INSTANCE_ID to stepInstanceId)
                            ).withSelfRel()
                        )
                    )
                }
                is WorkflowContinuationState.InProgress -> {
                    // Maps to Status.IN_PROGRESS, and no "next" link is added.
                    Representation(
                        Api.WorkflowExecutionState(
                            cannotContinue = Api.WorkflowExecutionState.CannotContinue(
                                status = Api.WorkflowExecutionState.Status.IN_PROGRESS
                            )
                        )
                    ).addLinks(
                        listOf(
                            linkTo(
                                Endpoints.NEXT_CONTINUATION_STATE,
                                context.toUriParams() + mapOf(Params.STEP_INSTANCE_ID to stepInstanceId)
                            ).withSelfRel()
                        )
                    )
                }
                is WorkflowContinuationState.Completed -> {
                    // Maps to Status.COMPLETED. The trailing comma after status is allowed by
                    // Kotlin and changes nothing.
                    Representation(
                        Api.WorkflowExecutionState(
                            cannotContinue = Api.WorkflowExecutionState.CannotContinue(
                                status = Api.WorkflowExecutionState.Status.COMPLETED,
                            )
                        )
                    ).addLinks(
                        listOf(
                            linkTo(
                                Endpoints.NEXT_CONTINUATION_STATE,
                                context.toUriParams() + mapOf(Params.STEP_INSTANCE_ID to stepInstanceId)
                            ).withSelfRel()
                        )
                    )
                }
                is WorkflowContinuationState.StillProcessing -> {
                    // The self link always names the step that was asked for, while the "next"
                    // link is added afterwards inside apply, on the Representation that addLinks
                    // returned. For example, if step 40 is requested and the state reports step
                    // 41, self points at 40 and next at 41. If the state reports null, both point
                    // at 40.
                    Representation(
                        Api.WorkflowExecutionState(
                            stillProcessing = Api.WorkflowExecutionState.StillProcessing(
                                stepLabel = workflowContinuationState.stepLabel
                            )
                        )
                    ).addLinks(
                        listOf(
                            linkTo(
                                Endpoints.NEXT_CONTINUATION_STATE,
                                context.toUriParams() + mapOf(Params.STEP_INSTANCE_ID to stepInstanceId)
                            ).withSelfRel()
                        )
                    ).apply {
                        // Poll the new step when one is given, otherwise poll the current step again
                        workflowContinuationState.stepInstanceId?.let { newStepInstanceId ->
                            addLinks(
                                listOf(
                                    linkTo(
                                        Endpoints.NEXT_CONTINUATION_STATE,
                                        context.toUriParams() + mapOf(Params.STEP_INSTANCE_ID to newStepInstanceId)
                                    ).withRel("next")
                                )
                            )
                        } ?: addLinks(
                            listOf(
                                linkTo(
                                    Endpoints.NEXT_CONTINUATION_STATE,
                                    context.toUriParams() + mapOf(Params.STEP_INSTANCE_ID to stepInstanceId)
                                ).withRel("next")
                            )
                        )
                    }
                }
            }
        }

    /**
     * Response body types. A Representation wraps a WorkflowExecutionState, and the endpoints add
     * links around it.
     */
    class Api {
        /**
         * NON_NULL drops unset sections, so a response shows only the section its branch filled.
         * For example, a completed workflow serializes its state as
         * {"cannot-continue":{"status":"COMPLETED"}}.
         */
        @JsonInclude(value = JsonInclude.Include.NON_NULL)
        data class WorkflowExecutionState(
            @JsonProperty("still-processing")
            val stillProcessing: StillProcessing? = null,

            @JsonProperty("goto-mytasks")
            val goToMyTasks: GoToMyTasks? = null,

            @JsonProperty("perform-start")
            val performStart: PerformStart? = null,

            @JsonProperty("cannot-continue")
            val cannotContinue: CannotContinue? = null,
        ) {

            /**
             * NON_NULL is declared on the outer class only, not on this one, while stepLabel here
             * is nullable.
             */
            data class StillProcessing(
                val stepLabel: String?
            )

            /**
             * Used only for a task the user can still take. taskType and taskStatus come from the
             * task board's TaskDescriptor enums, and the nested start link is written under
             * "perform-start", the same key as the top-level field.
             */
            data class GoToMyTasks(
                val taskType: TaskDescriptor.TaskType,
                val taskStatus: TaskDescriptor.TaskStatus,
                val taskName: String,
                @JsonProperty("perform-start")
                val performStart: PerformStart
            )

            /**
             * href holds the URI string of the user task start endpoint, produced by
             * linkTo(...).toUri().
             */
            data class PerformStart(
                val href: String
            )

            /**
             * Filled when the state offers nothing to continue, and status says which of the three
             * cases applies.
             */
            data class CannotContinue(
                val status: Status
            )

            /**
             * Jackson writes these by constant name unless it is set up otherwise. Each value
             * matches the state type of the same meaning.
             */
            enum class Status { IN_PROGRESS, COMPLETED, ERROR }
        }
    }

    /**
     * Link targets for this resource, each pairing this class with a method-name constant from the
     * companion object.
     */
    object Endpoints {
        val INITIAL_CONTINUATION_STATE: Endpoint =
            Endpoint.of(WorkflowContinuationResource::class.java, WorkflowContinuationResource.INITIAL_CONTINUATION_STATE)
        val NEXT_CONTINUATION_STATE: Endpoint =
            Endpoint.of(WorkflowContinuationResource::class.java, WorkflowContinuationResource.NEXT_CONTINUATION_STATE)
    }

    object Params {
        const val WORKFLOW_INSTANCE_ID = "workflowInstanceId"
        const val STEP_INSTANCE_ID = "stepInstanceId"
    }

}
