/*
 * Answers who may take the next step after a user task transition or a start event by walking the
 * deployed definition. It finds the source step and its transition, asks the runner for the
 * transition's target, and, when that target is a user task, asks the runner for its candidates.
 * Only the user task variant reads the store, to find the task's workflow and step names.
 */
package com.drarara.datahub.runtime.workflow.service.continuation

import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType
import com.drarara.datahub.runtime.workflow.service.InvalidClientRequestException
import com.drarara.datahub.runtime.workflow.service.WorkflowRunner
import com.drarara.datahub.runtime.workflow.service.management.StartEventNotFoundException
import com.drarara.datahub.runtime.workflow.service.management.UserTaskNotFoundException
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import java.math.BigInteger

/**
 * Tells the candidates of the user task that a transition or a start event leads to; none when it
 * leads to another kind of step.
 */
class DefaultNextUserTaskQueryService(private val runner: WorkflowRunner) : NextUserTaskQueryService {

    override fun nextUserTaskCandidatesOfUserTaskId(dataLocationName: String, userTaskId: BigInteger, transitionName: String): Set<String> {
        // The row must exist and have type USER_TASK; a step of any other type is reported the
        // same way as a missing one.
        val task = runner.store.inTransaction(dataLocationName) { runner.store.step(it, userTaskId) }
            ?.takeIf { it.stepType == StepType.USER_TASK.name } ?: throw UserTaskNotFoundException("No user task $userTaskId")
        val definition = runner.definitions.definitionOf(dataLocationName, task.workflowName)
        // The cast relies on the row already being a USER_TASK. An unknown transition name is
        // treated as a client error.
        val transition = (runner.stepOf(definition, task.stepName) as WorkflowDefinition.UserTask).transitions.find { it.name == transitionName }
            ?: throw InvalidClientRequestException("User task '${task.stepName}' has no transition '$transitionName'")
        return candidatesAt(runner.stepOf(definition, runner.targetOf(definition, task.stepName, transition)))
    }

    override fun nextUserTaskCandidatesOfStartEvent(dataLocationName: String, workflowName: String, startEventName: String): Set<String> {
        val definition = runner.definitions.definitionOf(dataLocationName, workflowName)
        // Only StartEvent steps are searched, so another kind of step with the same name never
        // matches.
        val startEvent = definition.steps.filterIsInstance<WorkflowDefinition.StartEvent>().find { it.name == startEventName }
            ?: throw StartEventNotFoundException("Workflow '$workflowName' has no start event '$startEventName'")
        return candidatesAt(runner.stepOf(definition, runner.targetOf(definition, startEventName, startEvent.transition)))
    }

    /**
     * A target of any other kind, such as a router or an automation, gives an empty set instead of
     * an error.
     */
    private fun candidatesAt(step: WorkflowDefinition.Step): Set<String> =
        (step as? WorkflowDefinition.UserTask)?.let { runner.candidatesOf(it) } ?: emptySet()
}
