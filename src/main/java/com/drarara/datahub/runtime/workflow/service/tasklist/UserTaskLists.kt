package com.drarara.datahub.runtime.workflow.service.tasklist

import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType
import com.drarara.datahub.runtime.workflow.service.WorkflowRunner
import com.drarara.datahub.runtime.workflow.service.WorkflowStore
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.metamodel.domain.WorkflowDefinition

/**
 * The open user tasks of a data location in the three lists of the current user: in progress (the
 * tasks the user has started), to do (assigned to the user and not started, or unassigned with the
 * user among the candidates) and the team's to do (assigned to another user, or unassigned without
 * the user among the candidates, in a task whose assignee role the user has).
 */
class UserTaskLists(private val runner: WorkflowRunner) {

    enum class Kind { IN_PROGRESS, TODO, TEAM_TODO }

    /** An open user task with its instance and its step in the deployed definition. */
    data class Entry(val task: WorkflowStore.StepRow, val instance: WorkflowStore.InstanceRow, val definition: WorkflowDefinition,
                     val userTask: WorkflowDefinition.UserTask)

    fun entries(dataLocationName: String, kind: Kind): List<Entry> {
        val user = SecurityContextHolder.getUserName()
        val roles = SecurityContextHolder.getUserRoles()
        val definitions = runner.definitions.definitionsOf(dataLocationName).associateBy { it.name }
        return runner.store.inTransaction(dataLocationName) { jdbc ->
            val tasks = runner.store.steps(jdbc, "STEP_TYPE = :userTask and END_DATE is null and KILLED = :killed",
                mapOf("userTask" to StepType.USER_TASK.name, "killed" to false))
            val instances = tasks.map { it.workflowInstanceId }.distinct().associateWith { runner.store.instance(jdbc, it)!! }
            tasks.mapNotNull { task ->
                val definition = definitions[task.workflowName]
                val userTask = definition?.let { WorkflowRunner.findStep(it, task.stepName) } as? WorkflowDefinition.UserTask
                if (userTask == null) null else Entry(task, instances.getValue(task.workflowInstanceId), definition, userTask)
            }
        }.filter { entry ->
            val task = entry.task
            when (kind) {
                Kind.IN_PROGRESS -> task.assignee == user && task.userTaskStartDate != null
                Kind.TODO -> (task.assignee == user && task.userTaskStartDate == null) || (task.assignee == null && user in task.candidates)
                Kind.TEAM_TODO -> (task.assignee != null && task.assignee != user || task.assignee == null && user !in task.candidates) &&
                    entry.userTask.assigneeRequiredRole?.keys?.lastOrNull() in roles
            }
        }
    }

    companion object {
        fun applicationOf(userTask: WorkflowDefinition.UserTask): String? = userTask.application?.keys?.lastOrNull()
    }
}
