/*
 * Applies user task commands for the current user from SecurityContextHolder. Every command goes
 * through withOpenTask. In one transaction it loads the step row, rejects rows that are not user
 * tasks or are killed or completed, resolves the workflow definition and the user task step, and
 * then runs the command's action. Each action checks the user's right first and only then writes,
 * so a refused command changes nothing. Claim, assign and release pass null as the start date to
 * updateAssignment, while start passes the current date. Release and complete call
 * releaseComponent, and complete finally calls runner.proceed.
 */
package com.drarara.datahub.runtime.workflow.service.management

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType
import com.drarara.datahub.runtime.workflow.service.AuthorizationException
import com.drarara.datahub.runtime.workflow.service.InvalidClientRequestException
import com.drarara.datahub.runtime.workflow.service.RequestNotAllowedException
import com.drarara.datahub.runtime.workflow.service.WorkflowRunner
import com.drarara.datahub.runtime.workflow.service.WorkflowStore
import com.drarara.datahub.runtime.workflow.service.management.command.AssignCommand
import com.drarara.datahub.runtime.workflow.service.management.command.ClaimCommand
import com.drarara.datahub.runtime.workflow.service.management.command.CompleteCommand
import com.drarara.datahub.runtime.workflow.service.management.command.RefreshCandidatesCommand
import com.drarara.datahub.runtime.workflow.service.management.command.ReleaseCommand
import com.drarara.datahub.runtime.workflow.service.management.command.StartCommand
import com.drarara.datahub.runtime.workflow.service.management.data.UserTaskStatus
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import java.util.Date

/**
 * Moves user tasks through their life cycle for the current user: a candidate claims an
 * unassigned task, a workflow administrator assigns it, the assignee starts it, releases it (when
 * its definition allows) and completes it with one of its transitions, which runs the workflow to
 * the step that the transition reaches. Starting a task makes its stepper; a release or a completion
 * releases it.
 */
class DefaultUserTaskApplicationService(private val runner: WorkflowRunner) : UserTaskApplicationService {

    /**
     * Only a listed candidate can claim, and only a task that has no assignee yet.
     */
    override fun claim(command: ClaimCommand) = withOpenTask(command.dataLocationName, command.stepInstanceId) { jdbc, task, _, _ ->
        val user = SecurityContextHolder.getUserName()
        if (user !in task.candidates) {
            throw AuthorizationException("User $user is no candidate of user task ${task.id}")
        }
        if (task.assignee != null) {
            throw RequestNotAllowedException("User task ${task.id} is already assigned to ${task.assignee}")
        }
        // The assignee becomes the current user, with a null start date.
        runner.store.updateAssignment(jdbc, task.id, user, null)
    }

    /**
     * Only a workflow administrator can assign. The target user must be a candidate. The current
     * assignee is not checked, so an assigned task can be reassigned.
     */
    override fun assign(command: AssignCommand) = withOpenTask(command.dataLocationName, command.stepInstanceId) { jdbc, task, definition, _ ->
        if (!runner.isAdministrator(definition)) {
            throw AuthorizationException("Only an administrator of workflow '${definition.name}' assigns its user tasks")
        }
        if (command.username !in task.candidates) {
            throw InvalidClientRequestException("User ${command.username} is no candidate of user task ${task.id}")
        }
        runner.store.updateAssignment(jdbc, task.id, command.username, null)
    }

    /**
     * An administrator releases any open task. Anyone else must be the assignee, and the user task
     * definition must allow the assignee to release it.
     */
    override fun release(command: ReleaseCommand) = withOpenTask(command.dataLocationName, command.stepInstanceId) { jdbc, task, definition, userTask ->
        if (!runner.isAdministrator(definition)) {
            checkAssignee(task)
            if (!userTask.assigneeCanRelease) {
                throw RequestNotAllowedException("User task ${task.id} cannot be released by its assignee")
            }
        }
        // Clearing the assignee, with a null start date, returns the task to the candidates.
        // releaseComponent then receives the row as it was loaded before this update.
        runner.store.updateAssignment(jdbc, task.id, null, null)
        runner.releaseComponent(jdbc, task)
    }

    /**
     * Only an administrator can refresh. The candidates are recomputed from the user task
     * definition by candidatesOf and replace the stored ones.
     */
    override fun refreshCandidates(command: RefreshCandidatesCommand) =
        withOpenTask(command.dataLocationName, command.stepInstanceId) { jdbc, task, definition, userTask ->
            if (!runner.isAdministrator(definition)) {
                throw AuthorizationException("Only an administrator of workflow '${definition.name}' refreshes the candidates of its user tasks")
            }
            runner.store.replaceCandidates(jdbc, task.id, runner.candidatesOf(userTask))
        }

    /**
     * Only the assignee can start a task. The start date is written only on the first start, so
     * later starts keep the first date. startComponent, however, runs on every call.
     */
    override fun start(command: StartCommand) = withOpenTask(command.dlocName, command.userTaskInstanceId) { jdbc, task, definition, userTask ->
        checkAssignee(task)
        if (task.userTaskStartDate == null) {
            runner.store.updateAssignment(jdbc, task.id, task.assignee, Date())
        }
        runner.startComponent(jdbc, command.dlocName, definition, task, userTask)
    }

    /**
     * The checks run in a fixed order: the assignee, the transition's existence, the transition's
     * role, and then whether the task was started. The first check that fails decides the
     * exception.
     */
    override fun complete(command: CompleteCommand) = withOpenTask(command.dataLocationName, command.stepInstanceId) { jdbc, task, definition, userTask ->
        checkAssignee(task)
        val transition = userTask.transitions.find { it.name == command.transition }
            ?: throw InvalidClientRequestException("User task '${userTask.name}' of workflow '${definition.name}' has no transition '${command.transition}'")
        // Only the last key of the transition's requiredRole map is checked. When there is none,
        // no role is needed.
        val role = transition.requiredRole?.keys?.lastOrNull()
        if (role != null && role !in SecurityContextHolder.getUserRoles()) {
            throw AuthorizationException("Transition '${transition.name}' needs the role $role")
        }
        // The started check applies only to transitions flagged userTaskCompletionRequired. Other
        // transitions complete tasks that were never started.
        if (transition.userTaskCompletionRequired && task.userTaskStartDate == null) {
            throw RequestNotAllowedException("User task ${task.id} must be started before it is completed")
        }
        // The completion, with the chosen transition, comment and next assignee, is written before
        // anything else. That way the row is marked completed before the workflow proceeds.
        runner.store.completeUserTask(jdbc, task.id, transition.name, command.comment, command.nextTaskAssignee, Date())
        runner.releaseComponent(jdbc, task)
        // Each attachment is stored against the completed task's ID, with null as its first
        // argument.
        command.attachments.forEach { runner.store.insertAttachment(jdbc, null, task.id, it.name, it.content) }
        // The instance's description, priority and due date are written with the command's values.
        runner.store.updateInstanceProperties(jdbc, task.workflowInstanceId, command.description, command.priority, command.dueDate)
        // proceed runs last, after the task and instance rows are updated, and moves the instance
        // on along the chosen transition.
        runner.proceed(jdbc, command.dataLocationName, definition, task, transition, command.nextTaskAssignee)
    }

    /**
     * Compares the stored assignee with the current user name. An unassigned task, whose assignee
     * is null, fails for any user with a non-null name.
     */
    private fun checkAssignee(task: WorkflowStore.StepRow) {
        if (task.assignee != SecurityContextHolder.getUserName()) {
            throw AuthorizationException("User task ${task.id} is not assigned to ${SecurityContextHolder.getUserName()}")
        }
    }

    /** Runs the action on a user task that is neither completed nor killed, in one transaction. */
    private fun withOpenTask(dataLocationName: String, stepInstanceId: StepInstanceId,
                             action: (NamedParameterJdbcTemplate, WorkflowStore.StepRow, WorkflowDefinition, WorkflowDefinition.UserTask) -> Unit) {
        // The load, every check and the action all run in this single transaction.
        runner.store.inTransaction(dataLocationName) { jdbc ->
            val task = runner.store.step(jdbc, stepInstanceId.id)?.takeIf { it.stepType == StepType.USER_TASK.name }
                ?: throw UserTaskNotFoundException("No user task ${stepInstanceId.id}")
            // Killed is tested first, so a row that is both killed and has an end date is reported
            // as KILLED.
            if (task.killed || task.userTaskEndDate != null) {
                throw RequestNotAllowedException("User task ${task.id} is " +
                        (if (task.killed) UserTaskStatus.KILLED else UserTaskStatus.COMPLETED))
            }
            // definitionOf is called for the row's workflow name. Only the shown cast below
            // depends on what it returns.
            val definition = runner.definitions.definitionOf(dataLocationName, task.workflowName)
            // The cast throws ClassCastException when the named step is not a UserTask.
            val userTask = runner.stepOf(definition, task.stepName) as WorkflowDefinition.UserTask
            action(jdbc, task, definition, userTask)
        }
    }
}
