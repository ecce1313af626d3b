/*
 * Serves task-board actions over REST for four task types. A GET lists the actions a task offers
 * for its type and status, each with an icon reference and a label resolved in the request locale.
 * A POST carries out one chosen action. The descriptor reply links to itself and, under the
 * PERFORM rel, to the perform endpoint, and both links are built from the same path and context
 * parameters. Performing an action either calls the matching application service and replies 205,
 * or replies 200 with an ActionResult that names the item to open. Both endpoints read the data
 * location and application name from the per-request ApplicationContext.
 */
package com.drarara.mdm.dataui.restapi.taskboard

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.rest.jaxrs.meta.EndpointChain
import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.service.AuthorizationException
import com.drarara.datahub.runtime.workflow.service.ObjectNotFoundException
import com.drarara.datahub.runtime.workflow.service.RequestNotAllowedException
import com.drarara.datahub.runtime.workflow.service.management.UserTaskApplicationService
import com.drarara.datahub.runtime.workflow.service.management.command.ClaimCommand
import com.drarara.datahub.runtime.workflow.service.management.command.ReleaseCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartCommand
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionDefinition
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory
import com.drarara.mdm.dataui.restapi.app.ApplicationContext
import com.drarara.mdm.dataui.restapi.authoring.LegacyWorkflowController
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels
import com.drarara.mdm.dataui.restapi.load.LoadContext
import com.drarara.mdm.dataui.restapi.taskboard.Api.ActionPerformRequest
import com.drarara.mdm.dataui.restapi.taskboard.Api.ActionResult
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionDefinition
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.DIRECT_AUTHORING_CANCEL
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.DIRECT_AUTHORING_RESUME
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.DIRECT_DUPS_MGMT_CANCEL
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.DIRECT_DUPS_MGMT_RESUME
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_ASSIGN
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_CLAIM_AND_START
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_DETAILS
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_FINISH_TRANSITION
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_REASSIGN
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_RELEASE
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_RESUME
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.LEGACY_WORKFLOW_TASK_START
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.WORKFLOW_USER_TASK_CLAIM
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.WORKFLOW_USER_TASK_DETAILS
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.WORKFLOW_USER_TASK_RELEASE
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.WORKFLOW_USER_TASK_RESUME
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskActionDescriptor.ActionType.WORKFLOW_USER_TASK_START
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor.TaskStatus
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor.TaskStatus.IN_PROGRESS
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor.TaskStatus.TEAM_TODO
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor.TaskStatus.TODO
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor.TaskType.DIRECT_AUTHORING
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor.TaskType.DIRECT_DUPLICATES_MANAGER
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor.TaskType.LEGACY_WORKFLOW_TASK
import com.drarara.mdm.dataui.restapi.taskboard.Api.TaskDescriptor.TaskType.WORKFLOW_USER_TASK
import com.drarara.mdm.dataui.restapi.taskboard.TaskBoardResource.Endpoints.TASK_ACTIONS_RESOURCE
import com.drarara.mdm.dataui.services.directauthoring.DirectAuthoringApplicationService
import com.drarara.mdm.dataui.services.directauthoring.command.CancelDirectAuthoringCommand
import com.drarara.mdm.dataui.services.directdups.DirectDupsManagerApplicationService
import com.drarara.mdm.dataui.services.directdups.command.CancelDirectDupsMgmtCommand
import com.drarara.mdm.dataui.services.legacyworkflow.LegacyWorkflowTaskApplicationService
import com.drarara.mdm.dataui.services.legacyworkflow.command.AssignLegacyWorkflowTaskCommand
import com.drarara.mdm.dataui.services.legacyworkflow.command.ReassignLegacyWorkflowTaskCommand
import com.drarara.mdm.dataui.services.legacyworkflow.command.ReleaseLegacyWorkflowTaskCommand
import com.drarara.mdm.dataui.services.legacyworkflow.command.StartLegacyWorkflowTaskCommand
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
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.MediaType
import jakarta.ws.rs.core.Response

@Consumes(MediaType.APPLICATION_JSON)
@Produces("application/hal+json", MediaType.APPLICATION_JSON)
class TaskActionsResource(@param:Context private val userTaskApplicationService: UserTaskApplicationService,
                          @param:Context private val legacyWorkflowTaskApplicationService: LegacyWorkflowTaskApplicationService,
                          @param:Context private val directAuthoringApplicationService: DirectAuthoringApplicationService,
                          @param:Context private val directDupsManagerApplicationService: DirectDupsManagerApplicationService,
                          @param:Context private val userQueryService: UserQueryService,
                          @param:Context private val applicationModelProvider: ApplicationModelProvider,
                          @param:Context private val messageSource: MessageSource) : ResourceSupport() {
    /**
     * The context is injected per request as a bean parameter. Every method reads the data
     * location and application name from it, so it must not be touched before injection, or
     * lateinit throws UninitializedPropertyAccessException.
     */
    @BeanParam
    private lateinit var context: ApplicationContext

    @GET
    @Path("{taskType}/{taskName}/{taskStatus}/descriptor")
    @JvmName("taskActionsDescriptor")
    fun taskActionsDescriptor(@PathParam("taskType") taskType: String,
                              @PathParam("taskName") taskName: String,
                              @PathParam("taskStatus") taskStatus: String): Representation {
        // These parameters feed both links. Map.plus lets the context's URI parameters replace a
        // path parameter that has the same key.
        val params: Map<String, Any> = mapOf("taskType" to taskType,
                "taskName" to taskName,
                "taskStatus" to taskStatus)
                .plus(context.toUriParams())
        // Message keys are scoped to the current data location, so labels are resolved per data
        // location and in the request locale.
        val messageKeyFactory = MessageKeyFactory(context.getDataLocationName())
        // taskType and taskStatus must be exact enum constant names. valueOf throws
        // IllegalArgumentException on an unknown or differently cased value.
        val taskActionDescriptor: TaskActionDescriptor =
                when (Api.TaskDescriptor.TaskType.valueOf(taskType)) {
                    // For this type only the status matters. taskName is not read on this branch,
                    // and each of the three statuses yields three actions.
                    WORKFLOW_USER_TASK -> getWorkflowUserTaskTaskActionDescriptor(TaskStatus.valueOf(taskStatus))
                    // The workflow and task names are passed on as plain strings. They are matched
                    // against the application model only when the status is IN_PROGRESS.
                    LEGACY_WORKFLOW_TASK -> {
                        // task name is "<workflow>.<task>"
                        val split: List<String> = taskName.split(".", ignoreCase = true, limit = 2)
                        // The limit of 2 splits only on the first dot, so "wf.step.a" gives "wf"
                        // and "step.a". A name with no dot yields one element, and split[1] then
                        // throws IndexOutOfBoundsException.
                        val legacyWorkflowName = split[0]
                        val legacyWorkflowTaskName = split[1]
                        // The status is parsed after the name split, so a name without a dot fails
                        // before an unknown status would be reported.
                        getLegacyWorkflowTaskTaskActionDescriptor(
                                legacyWorkflowName,
                                legacyWorkflowTaskName, TaskStatus.valueOf(taskStatus))
                    }
                    // Direct authoring offers actions only while IN_PROGRESS. Every other valid
                    // status is rejected with IllegalArgumentException.
                    DIRECT_AUTHORING -> if (TaskStatus.valueOf(taskStatus) == TaskStatus.IN_PROGRESS) {
                        // Both actions pass null as the second argument. Their labels come from
                        // the same resume and cancel keys that the duplicates-manager branch uses,
                        // so the two task types show identical labels in a given locale.
                        TaskActionDescriptor(listOf(
                                ActionDefinition(DIRECT_AUTHORING_RESUME,
                                        null,
                                        RESUME_ICON_URL,
                                        true,
                                        false,
                                        messageSource.getMessage(messageKeyFactory.createTaskActionResumeLabelMessageKey(),
                                                LocaleContextHolder.getLocale())),
                                ActionDefinition(DIRECT_AUTHORING_CANCEL,
                                        null,
                                        CANCEL_ICON_URL,
                                        true,
                                        false,
                                        messageSource.getMessage(messageKeyFactory.createTaskActionCancelLabelMessageKey(), LocaleContextHolder.getLocale()))))
                    } else {
                        throw IllegalArgumentException("Task status $taskStatus not supported on Task type $taskType")
                    }
                    // As with direct authoring, only IN_PROGRESS is accepted here.
                    DIRECT_DUPLICATES_MANAGER -> if (TaskStatus.valueOf(taskStatus) == TaskStatus.IN_PROGRESS) {
                        // This has the same two-action shape as direct authoring, but with the
                        // DIRECT_DUPS_MGMT types, so performTaskAction routes the choice to the
                        // duplicates-manager service.
                        TaskActionDescriptor(listOf(
                                ActionDefinition(DIRECT_DUPS_MGMT_RESUME, null, RESUME_ICON_URL, true, false,
                                        messageSource.getMessage(messageKeyFactory.createTaskActionResumeLabelMessageKey(),
                                                LocaleContextHolder.getLocale())),
                                ActionDefinition(DIRECT_DUPS_MGMT_CANCEL,
                                        null,
                                        CANCEL_ICON_URL,
                                        true,
                                        false,
                                        messageSource.getMessage(messageKeyFactory.createTaskActionCancelLabelMessageKey(), LocaleContextHolder.getLocale()))))
                    } else {
                        throw IllegalArgumentException("Task status $taskStatus not supported on Task type $taskType")
                    }
                }
        // The self link and the perform link are built from the same parameters, so a client can
        // post the chosen action back for the same task context.
        return Representation(taskActionDescriptor)
                .addLinks(
                        linkTo(EndpointChain.builder()
                                .append(TASK_ACTIONS_RESOURCE, params)
                                .append(Endpoints.TASK_ACTIONS_DESCRIPTOR, params)
                                .build())
                                .withSelfRel(),
                        linkTo(EndpointChain.builder()
                                .append(TASK_ACTIONS_RESOURCE, params)
                                .append(Endpoints.PERFORM_TASK_ACTION, params)
                                .build())
                                .withRel(DataUILinkRels.PERFORM))
    }

    /**
     * Dispatches only on actionType. The body supplies itemSelection, the optional actionParams
     * and the type, while the data location and application name come from the injected context.
     * itemSelection is read as a load id for direct and legacy actions and as a step instance id
     * for workflow user tasks, so the identifier sent must match the action family.
     */
    @POST
    @Path("perform")
    @JvmName("performTaskAction")
    fun performTaskAction(actionPerformRequest: ActionPerformRequest): Response {
        // Actions that change state reply 205 Reset Content with no body. Actions that open
        // something reply 200 with an ActionResult that echoes itemSelection under a key. Any
        // action type without a branch, such as WORKFLOW_USER_TASK_RESUME or
        // WORKFLOW_USER_TASK_DETAILS, reaches the else branch and throws IllegalArgumentException.
        return when (actionPerformRequest.actionType) {
            // Resume runs nothing on the server. It returns itemSelection as the load id so the
            // client can reopen that load.
            DIRECT_AUTHORING_RESUME ->
                Response.ok(ActionResult(DIRECT_AUTHORING_RESUME,
                        mapOf(LOAD_ID to actionPerformRequest.itemSelection)),
                        MediaType.APPLICATION_JSON)
                        .build()

            // Direct authoring cancel takes only the data location, while the duplicates-manager
            // cancel below also needs the application name.
            DIRECT_AUTHORING_CANCEL -> {
                // The service runs before the response is built. If it throws, no 205 is sent and
                // the exception leaves the method unchanged.
                directAuthoringApplicationService.cancelDirectAuthoring(CancelDirectAuthoringCommand(
                        context.getDataLocationName(),
                        actionPerformRequest.itemSelection))
                Response.status(Response.Status.RESET_CONTENT).build()
            }
            // Like direct authoring resume, this only echoes itemSelection under the load id key
            // and calls no service.
            DIRECT_DUPS_MGMT_RESUME -> Response.ok(ActionResult(DIRECT_DUPS_MGMT_RESUME,
                    mapOf(LOAD_ID to actionPerformRequest.itemSelection)),
                    MediaType.APPLICATION_JSON)
                    .build()

            // This command takes the application name first and the data location second, the
            // reverse of the order used by the legacy commands below.
            DIRECT_DUPS_MGMT_CANCEL -> {
                // Like direct authoring cancel, this replies 205 with no body once the service
                // returns.
                directDupsManagerApplicationService.cancelDirectDupsMgmt(CancelDirectDupsMgmtCommand(
                        context.getApplicationName(),
                        context.getDataLocationName(),
                        actionPerformRequest.itemSelection))
                Response.status(Response.Status.RESET_CONTENT).build()
            }
            // This branch issues the same StartLegacyWorkflowTaskCommand as
            // LEGACY_WORKFLOW_TASK_START. No separate claim call is made here, and only the echoed
            // action type differs.
            LEGACY_WORKFLOW_TASK_CLAIM_AND_START -> {
                // The command arguments are itemSelection, then the data location name, then the
                // application name. The 200 reply is built only after the start call returns.
                legacyWorkflowTaskApplicationService.startLegacyWorkflowTask(
                        StartLegacyWorkflowTaskCommand(
                                actionPerformRequest.itemSelection,
                                context.getDataLocationName(),
                                context.getApplicationName()))
                // The echoed type is CLAIM_AND_START rather than START, so the reply still names
                // the action the client chose.
                Response.ok(ActionResult(LEGACY_WORKFLOW_TASK_CLAIM_AND_START,
                        mapOf(LOAD_ID to actionPerformRequest.itemSelection)),
                        MediaType.APPLICATION_JSON)
                        .build()
            }
            LEGACY_WORKFLOW_TASK_START -> {
                legacyWorkflowTaskApplicationService.startLegacyWorkflowTask(
                        StartLegacyWorkflowTaskCommand(
                                actionPerformRequest.itemSelection,
                                context.getDataLocationName(),
                                context.getApplicationName()))
                // This is reached only after startLegacyWorkflowTask returns. The reply has the
                // same shape as claim-and-start, differing only in the echoed type.
                Response.ok(ActionResult(LEGACY_WORKFLOW_TASK_START,
                        mapOf(LOAD_ID to actionPerformRequest.itemSelection)),
                        MediaType.APPLICATION_JSON)
                        .build()
            }
            // Resume for a legacy task calls no service. It hands the load id back so the client
            // can reopen that load.
            LEGACY_WORKFLOW_TASK_RESUME -> Response.ok(ActionResult(LEGACY_WORKFLOW_TASK_RESUME,
                    mapOf(LOAD_ID to actionPerformRequest.itemSelection)),
                    MediaType.APPLICATION_JSON)
                    .build()

            // No service call is made here. The reply only links to the stepper controller, with
            // parameters built from the data location, the application and the load parsed from
            // itemSelection by LoadId.valueOf. On a key collision, the load parameters win over
            // the application ones.
            LEGACY_WORKFLOW_TASK_FINISH_TRANSITION -> {
                // The application parameters come from a new ApplicationContext built from just
                // the data location and application name, not from context.toUriParams() directly.
                val params: Map<String, Any> = ApplicationContext(context.getDataLocationName(), context.getApplicationName())
                        .toUriParams()
                        .plus(LoadContext(LoadId.valueOf(actionPerformRequest.itemSelection))
                                .toUriParams())
                // Here the ActionResult carries a link with rel "stepper" to
                // LegacyWorkflowController.getStepperController instead of a map. No field of
                // actionParams is read in this branch.
                Response.ok(ActionResult(LEGACY_WORKFLOW_TASK_FINISH_TRANSITION,
                        linkTo(Endpoint.of(LegacyWorkflowController::class.java, "getStepperController"),
                                params)
                                .withRel("stepper")), MediaType.APPLICATION_JSON)
                        .build()
            }
            // requireNotNull throws IllegalArgumentException before the service is called when
            // actionParams or its assignee is missing. A missing comment becomes an empty string
            // instead.
            LEGACY_WORKFLOW_TASK_ASSIGN -> {
                // The command receives the item, data location, application, comment and then the
                // assignee. For example, actionParams with assignee "user1" and no comment sends
                // comment "" and assignee "user1".
                legacyWorkflowTaskApplicationService.assignLegacyWorkflowTask(
                        AssignLegacyWorkflowTaskCommand(
                                actionPerformRequest.itemSelection,
                                context.getDataLocationName(),
                                context.getApplicationName(),
                                actionPerformRequest.actionParams?.comment ?: "",
                                requireNotNull(actionPerformRequest.actionParams?.assignee)))
                Response.status(Response.Status.RESET_CONTENT).build()
            }
            // The rules match assign: the assignee is mandatory and the comment defaults to an
            // empty string.
            LEGACY_WORKFLOW_TASK_REASSIGN -> {
                // This differs from assign only in the service method and command class. The
                // argument order and null handling are the same.
                legacyWorkflowTaskApplicationService.reassignLegacyWorkflowTask(
                        ReassignLegacyWorkflowTaskCommand(
                                actionPerformRequest.itemSelection,
                                context.getDataLocationName(),
                                context.getApplicationName(),
                                actionPerformRequest.actionParams?.comment ?: "",
                                requireNotNull(actionPerformRequest.actionParams?.assignee)))
                Response.status(Response.Status.RESET_CONTENT).build()
            }
            // Release takes no assignee, only the optional comment.
            LEGACY_WORKFLOW_TASK_RELEASE -> {
                // A missing actionParams is accepted here, because only the comment is read and it
                // falls back to an empty string.
                legacyWorkflowTaskApplicationService.releaseLegacyWorkflowTask(
                        ReleaseLegacyWorkflowTaskCommand(
                                actionPerformRequest.itemSelection,
                                context.getDataLocationName(),
                                context.getApplicationName(),
                                actionPerformRequest.actionParams?.comment ?: ""))
                Response.status(Response.Status.RESET_CONTENT).build()
            }
            // Like resume, details is answered without a service call and only returns the load
            // id.
            LEGACY_WORKFLOW_TASK_DETAILS -> Response.ok(ActionResult(LEGACY_WORKFLOW_TASK_DETAILS,
                    mapOf(LOAD_ID to actionPerformRequest.itemSelection)),
                    MediaType.APPLICATION_JSON)
                    .build()

            // The workflow service exceptions are mapped to HTTP errors: ObjectNotFoundException
            // becomes 404, AuthorizationException and RequestNotAllowedException become 403. Any
            // other exception propagates unchanged. itemSelection is taken as a step instance id,
            // not a load id.
            WORKFLOW_USER_TASK_CLAIM -> {
                // Only the service call sits inside the try, so the mapping covers exceptions from
                // claim and not the response building after it.
                try {
                    // The user-task commands take the data location as its nameString() text. The
                    // legacy and direct commands receive the value from getDataLocationName() as
                    // it is.
                    userTaskApplicationService.claim(ClaimCommand(context.getDataLocationName().nameString(),
                            StepInstanceId(actionPerformRequest.itemSelection)))
                } catch (e: ObjectNotFoundException) {
                    // The workflow exception's message is carried over as the HTTP exception's
                    // message.
                    throw NotFoundException(e.message)
                } catch (e: AuthorizationException) {
                    // Missing authorisation and a request the workflow refuses both surface as
                    // 403, so the status alone does not tell them apart.
                    throw ForbiddenException(e.message)
                } catch (e: RequestNotAllowedException) {
                    throw ForbiddenException(e.message)
                }
                // Reached only when claim returned normally.
                Response.status(Response.Status.RESET_CONTENT).build()
            }
            // Uses the same exception mapping as claim, with a ReleaseCommand on the same step
            // instance id.
            WORKFLOW_USER_TASK_RELEASE -> {
                try {
                    userTaskApplicationService.release(ReleaseCommand(context.getDataLocationName().nameString(),
                            StepInstanceId(actionPerformRequest.itemSelection)))
                } catch (e: ObjectNotFoundException) {
                    throw NotFoundException(e.message)
                } catch (e: AuthorizationException) {
                    throw ForbiddenException(e.message)
                } catch (e: RequestNotAllowedException) {
                    throw ForbiddenException(e.message)
                }
                Response.status(Response.Status.RESET_CONTENT).build()
            }
            // Start maps exceptions as claim and release do. It answers 200 with a body instead of
            // 205, so the client receives the step instance id.
            WORKFLOW_USER_TASK_START -> {
                try {
                    userTaskApplicationService.start(StartCommand(context.getDataLocationName().nameString(),
                            StepInstanceId(actionPerformRequest.itemSelection)))
                } catch (e: ObjectNotFoundException) {
                    throw NotFoundException(e.message)
                } catch (e: AuthorizationException) {
                    throw ForbiddenException(e.message)
                } catch (e: RequestNotAllowedException) {
                    throw ForbiddenException(e.message)
                }
                // Unlike the load-based actions, the echoed key here is USER_TASK_ID, because
                // itemSelection names a step instance.
                Response.ok(ActionResult(WORKFLOW_USER_TASK_START,
                        mapOf(USER_TASK_ID to actionPerformRequest.itemSelection)),
                        MediaType.APPLICATION_JSON)
                        .build()
            }
            else -> throw IllegalArgumentException("Unexpected ActionType " + actionPerformRequest.actionType.name)
        }
    }

    private fun getWorkflowUserTaskTaskActionDescriptor(taskStatus: TaskStatus): TaskActionDescriptor {
        // This is a separate factory instance, scoped to the context's data location like the one
        // built by the caller.
        val messageKeyFactory = MessageKeyFactory(context.getDataLocationName())
        // The when has no else, so every TaskStatus constant needs a branch here. Adding a status
        // means adding branches here and in the legacy method.
        return when (taskStatus) {
            TEAM_TODO -> TaskActionDescriptor(listOf(
                    ActionDefinition(WORKFLOW_USER_TASK_CLAIM,
                            null,
                            CLAIM_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionClaimLabelMessageKey(), LocaleContextHolder.getLocale())),
                    ActionDefinition(WORKFLOW_USER_TASK_START,
                            null,
                            START_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionStartLabelMessageKey(), LocaleContextHolder.getLocale())),
                    ActionDefinition(WORKFLOW_USER_TASK_DETAILS,
                            null,
                            DETAILS_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionDetailsLabelMessageKey(), LocaleContextHolder.getLocale()))))

            // IN_PROGRESS swaps claim for release and start for resume.
            IN_PROGRESS -> TaskActionDescriptor(listOf(
                    ActionDefinition(WORKFLOW_USER_TASK_RELEASE,
                            null,
                            RELEASE_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionReleaseLabelMessageKey(), LocaleContextHolder.getLocale())),
                    ActionDefinition(WORKFLOW_USER_TASK_RESUME,
                            null,
                            RESUME_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionResumeLabelMessageKey(), LocaleContextHolder.getLocale())),
                    ActionDefinition(
                            WORKFLOW_USER_TASK_DETAILS,
                            null,
                            DETAILS_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionDetailsLabelMessageKey(), LocaleContextHolder.getLocale()))))

            TODO -> TaskActionDescriptor(listOf(
                    ActionDefinition(WORKFLOW_USER_TASK_RELEASE,
                            null,
                            RELEASE_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionReleaseLabelMessageKey(), LocaleContextHolder.getLocale())),
                    ActionDefinition(WORKFLOW_USER_TASK_START,
                            null,
                            START_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionStartLabelMessageKey(), LocaleContextHolder.getLocale())),
                    ActionDefinition(WORKFLOW_USER_TASK_DETAILS,
                            null,
                            DETAILS_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionDetailsLabelMessageKey(), LocaleContextHolder.getLocale()))))
        }
    }

    private fun getLegacyWorkflowTaskTaskActionDescriptor(legacyWorkflowName: String,
                                                          legacyWorkflowTaskName: String,
                                                          taskStatus: TaskStatus): TaskActionDescriptor {
        val messageKeyFactory = MessageKeyFactory(context.getDataLocationName())
        // As in the user-task method, the when has no else, so each status must have a branch.
        return when (taskStatus) {
            // The claim-and-start action reuses the claim icon but has its own label key. Assign
            // is offered only in this status.
            TEAM_TODO -> TaskActionDescriptor(listOf(
                    ActionDefinition(
                            LEGACY_WORKFLOW_TASK_CLAIM_AND_START,
                            null,
                            CLAIM_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionClaimAndStartLabelMessageKey(),
                                    LocaleContextHolder.getLocale())),
                    ActionDefinition(
                            LEGACY_WORKFLOW_TASK_ASSIGN,
                            null,
                            ASSIGN_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionAssignLabelMessageKey(),
                                    LocaleContextHolder.getLocale())),
                    ActionDefinition(LEGACY_WORKFLOW_TASK_DETAILS,
                            null,
                            DETAILS_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionDetailsLabelMessageKey(), LocaleContextHolder.getLocale()))))

            // The allowed transitions are those whose from-task name equals the task name exactly,
            // case included. A transition with no required role is always kept. One with a role is
            // kept only when the user's effective roles contain it. For example, with "Approve"
            // (no role) and "Reject" (role "manager"), a user without "manager" gets only Approve.
            // The roles are fetched once per transition that has a role.
            IN_PROGRESS -> {
                // transitions leaving the current task that the user is allowed to fire
                val availableTransitions = applicationModelProvider.getApplicationModel(context.getDataLocationName(),
                        context.getApplicationName())
                        .findWorkflowDefinition(
                                LegacyWorkflowName.valueOf(
                                        legacyWorkflowName))
                        .transitionDefinitions()
                        .filter { transition: LegacyWorkflowTransitionDefinition -> legacyWorkflowTaskName == transition.fromTask().nameString() }
                        .filter { transition ->
                            transition
                                    .requiredRole()
                                    .map { requiredRole: String ->
                                        userQueryService
                                                .effectiveRolesOfUsername(getUserName())
                                                .contains(requiredRole)
                                    }
                                    .orElse(true)
                        }
                        .map { transition ->
                            ActionDefinition(
                                    LEGACY_WORKFLOW_TASK_FINISH_TRANSITION,
                                    transition.name().nameString(),
                                    FINISH_ICON_URL,
                                    true,
                                    false,
                                    messageSource.getMessage(transition.labelKey(), LocaleContextHolder.getLocale()))
                        }

                // The four fixed actions always come first, followed by one FINISH_TRANSITION
                // action per allowed transition. If no transition qualifies, only the four fixed
                // actions are returned. Each finish action carries the transition name as its
                // second argument and takes its label from the transition's own label key, not
                // from MessageKeyFactory.
                TaskActionDescriptor(
                        listOf(
                                ActionDefinition(
                                        LEGACY_WORKFLOW_TASK_RESUME,
                                        null,
                                        RESUME_ICON_URL,
                                        true,
                                        false,
                                        messageSource.getMessage(messageKeyFactory.createTaskActionResumeLabelMessageKey(),
                                                LocaleContextHolder.getLocale())),
                                ActionDefinition(
                                        LEGACY_WORKFLOW_TASK_REASSIGN,
                                        null,
                                        REASSIGN_ICON_URL,
                                        true,
                                        false,
                                        messageSource.getMessage(messageKeyFactory.createTaskActionReassignLabelMessageKey(),
                                                LocaleContextHolder.getLocale())),
                                ActionDefinition(
                                        LEGACY_WORKFLOW_TASK_RELEASE,
                                        null,
                                        RELEASE_ICON_URL,
                                        true,
                                        false,
                                        messageSource.getMessage(messageKeyFactory.createTaskActionReleaseLabelMessageKey(),
                                                LocaleContextHolder.getLocale())),
                                ActionDefinition(
                                        LEGACY_WORKFLOW_TASK_DETAILS,
                                        null,
                                        DETAILS_ICON_URL,
                                        true,
                                        false,
                                        messageSource.getMessage(messageKeyFactory.createTaskActionDetailsLabelMessageKey(),
                                                LocaleContextHolder.getLocale())))
                                + availableTransitions)
            }

            TODO -> TaskActionDescriptor(listOf(
                    ActionDefinition(
                            LEGACY_WORKFLOW_TASK_START,
                            null,
                            START_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionStartLabelMessageKey(),
                                    LocaleContextHolder.getLocale())),
                    ActionDefinition(
                            LEGACY_WORKFLOW_TASK_REASSIGN,
                            null,
                            REASSIGN_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionReassignLabelMessageKey(),
                                    LocaleContextHolder.getLocale())),
                    ActionDefinition(
                            LEGACY_WORKFLOW_TASK_RELEASE,
                            null,
                            RELEASE_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionReleaseLabelMessageKey(),
                                    LocaleContextHolder.getLocale())),
                    ActionDefinition(LEGACY_WORKFLOW_TASK_DETAILS,
                            null,
                            DETAILS_ICON_URL,
                            true,
                            false,
                            messageSource.getMessage(messageKeyFactory.createTaskActionDetailsLabelMessageKey(), LocaleContextHolder.getLocale()))))
        }
    }

    object Endpoints {
        val TASK_ACTIONS_DESCRIPTOR: Endpoint = Endpoint.of(TaskActionsResource::class.java,
                TaskActionsResource.TASK_ACTIONS_DESCRIPTOR)
        val PERFORM_TASK_ACTION: Endpoint = Endpoint.of(TaskActionsResource::class.java,
                TaskActionsResource.PERFORM_TASK_ACTION)
    }

    /**
     * LOAD_ID stays private, while USER_TASK_ID is public so code outside this class can read the
     * key used in the start result.
     */
    companion object {
        private const val TASK_ACTIONS_DESCRIPTOR = "taskActionsDescriptor"
        private const val PERFORM_TASK_ACTION = "performTaskAction"
        /**
         * Icon references are passed as the third ActionDefinition argument. Start's icon is
         * shared by the user-task and legacy start actions.
         */
        private const val START_ICON_URL = "images://mdi/play.svg"
        /**
         * Used only by the legacy TEAM_TODO assign action.
         */
        private const val ASSIGN_ICON_URL = "images://mdi/account-arrow-left-outline.svg"
        /**
         * Shared by the user-task claim action and the legacy claim-and-start action.
         */
        private const val CLAIM_ICON_URL = "images://mdi/account-arrow-left.svg"
        /**
         * Shared by the resume actions of all four task types.
         */
        private const val RESUME_ICON_URL = "images://mdi/restart.svg"
        /**
         * Used only by the two direct cancel actions.
         */
        private const val CANCEL_ICON_URL = "images://mdi/close.svg"
        /**
         * Used only for the finish actions built from allowed transitions.
         */
        private const val FINISH_ICON_URL = "images://mdi/skip-next.svg"
        private const val REASSIGN_ICON_URL = "images://mdi/arrow-left-right.svg"
        private const val RELEASE_ICON_URL = "images://mdi/account-arrow-right.svg"
        private const val DETAILS_ICON_URL = "images://mdi/eye.svg"
        /**
         * The key under which itemSelection is echoed in every load-based ActionResult.
         */
        private const val LOAD_ID = "loadId"
        /**
         * Used only as the key in the WORKFLOW_USER_TASK_START result.
         */
        const val USER_TASK_ID = "userTaskId"
    }
}
