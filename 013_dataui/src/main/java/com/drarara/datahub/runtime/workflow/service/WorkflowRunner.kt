package com.drarara.datahub.runtime.workflow.service

import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType
import com.drarara.datahub.runtime.workflow.service.definition.DeployedWorkflowDefinitions
import com.drarara.datahub.runtime.workflow.service.management.data.AttachmentData
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.platform.idm.service.user.UserQueryService
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import java.math.BigInteger
import java.util.Date

/**
 * Runs workflow instances through the steps of their deployed definition: a start event leads
 * through its transition, a user task waits for one of its candidates (the users of its assignee
 * role) to complete it with one of its transitions, an end event completes the instance.
 * Routers, parallel blocks and automations are not run: reaching one fails the request.
 */
class WorkflowRunner(
    val definitions: DeployedWorkflowDefinitions,
    val store: WorkflowStore,
    private val userQueryService: UserQueryService
) {
    /** Starts an instance at the start event and runs it up to its first user task (or its end); returns its ID. */
    fun start(jdbc: NamedParameterJdbcTemplate, dataLocationName: String, definition: WorkflowDefinition,
              startEvent: WorkflowDefinition.StartEvent, startupApplicationName: String?, description: String?, priority: String?,
              dueDate: Date?, comment: String?, attachments: List<AttachmentData>, nextTaskAssignee: String?,
              rootRecord: Pair<String, String>?): BigInteger {
        val now = Date()
        val instanceId = store.nextId(dataLocationName, WorkflowStore.WORKFLOW_INSTANCE_SEQUENCE)
        store.insertInstance(jdbc, WorkflowStore.InstanceRow(instanceId, definition.name, startEvent.name,
            priority ?: startEvent.defaultPriority.name, dueDate, description ?: definition.label, SecurityContextHolder.getUserName(),
            startupApplicationName, now, null, comment, WorkflowExtendedStatus.IN_PROGRESS.name, null,
            rootRecord?.first, rootRecord?.second))
        store.insertStep(jdbc, WorkflowStore.StepRow(store.nextId(dataLocationName, WorkflowStore.STEP_INSTANCE_SEQUENCE), instanceId,
            startEvent.name, definition.name, START_EVENT, 0, startEvent.transition.name, now, now, false, null, null, null, null, null))
        attachments.forEach { store.insertAttachment(jdbc, instanceId, null, it.name, it.content) }
        enter(jdbc, dataLocationName, definition, instanceId, targetOf(definition, startEvent.transition), 1, nextTaskAssignee)
        return instanceId
    }

    /** Creates the step instance of the step that a transition reaches, and runs on through end events. */
    fun enter(jdbc: NamedParameterJdbcTemplate, dataLocationName: String, definition: WorkflowDefinition, instanceId: BigInteger,
              step: WorkflowDefinition.Step, sequenceCounter: Int, nextTaskAssignee: String?) {
        val now = Date()
        val stepInstanceId = store.nextId(dataLocationName, WorkflowStore.STEP_INSTANCE_SEQUENCE)
        when (step) {
            is WorkflowDefinition.UserTask -> store.insertStep(jdbc, WorkflowStore.StepRow(stepInstanceId, instanceId, step.name,
                definition.name, StepType.USER_TASK.name, sequenceCounter, null, now, null, false, now, nextTaskAssignee, null, null,
                null, candidatesOf(step).toList()))
            is WorkflowDefinition.EndEvent -> {
                store.insertStep(jdbc, WorkflowStore.StepRow(stepInstanceId, instanceId, step.name, definition.name, END_EVENT,
                    sequenceCounter, null, now, now, false, null, null, null, null, null))
                store.endInstance(jdbc, instanceId, WorkflowExtendedStatus.COMPLETED.name, now, null)
            }
            else -> throw WorkflowEngineException("Step '${step.name}' of workflow '${definition.name}' is a " +
                    "${step::class.simpleName}, which this engine does not run")
        }
    }

    /** The users of the user task's assignee role (every user when it names none). */
    fun candidatesOf(userTask: WorkflowDefinition.UserTask): Set<String> =
        userTask.assigneeRequiredRole?.keys?.lastOrNull()?.let { userQueryService.allUsernamesInEffectiveRole(it) }
            ?: userQueryService.allUsernames()

    fun targetOf(definition: WorkflowDefinition, transition: WorkflowDefinition.Transition): WorkflowDefinition.Step {
        val name = transition.toStep?.keys?.lastOrNull()
            ?: throw WorkflowEngineException("A transition of workflow '${definition.name}' leads nowhere")
        return stepOf(definition, name)
    }

    fun stepOf(definition: WorkflowDefinition, stepName: String): WorkflowDefinition.Step =
        definition.steps.find { it.name == stepName }
            ?: throw WorkflowEngineException("Workflow '${definition.name}' has no step '$stepName'")

    /** Whether the current user administers the workflow (its admin role, or the platform's administrator). */
    fun isAdministrator(definition: WorkflowDefinition): Boolean =
        SecurityContextHolder.isUserAdmin() || definition.workflowAdminRole?.keys?.lastOrNull() in SecurityContextHolder.getUserRoles()

    companion object {
        const val START_EVENT = "START_EVT"
        const val END_EVENT = "END_EVT"
    }
}
