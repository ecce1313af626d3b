/*
 * Turns deployed WorkflowDefinition objects into WorkflowDefinitionData for callers: name, label,
 * an admin role and a flat list of StepData. Steps are flattened depth first, so a parallel block
 * is followed by the steps of each of its branches, recursively. Each of those steps is tagged
 * with the label of its nearest enclosing branch. Start events with no context type get a null
 * start event type.
 */
package com.drarara.datahub.runtime.workflow.service.definition

import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType
import com.drarara.datahub.runtime.workflow.service.definition.data.StartEventType
import com.drarara.datahub.runtime.workflow.service.definition.data.StepData
import com.drarara.datahub.runtime.workflow.service.definition.data.WorkflowDefinitionData
import com.drarara.mdm.metamodel.domain.StartupContextType
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import java.util.Locale

/**
 * Reads the workflow definitions of the model edition deployed in a data location. The labels are
 * the definitions' own: the model edition carries no translation of them.
 */
class DefaultWorkflowDefinitionQueryService(
    private val deployedWorkflowDefinitions: DeployedWorkflowDefinitions
) : WorkflowDefinitionQueryService {

    /**
     * Reads the deployed definitions once per call and converts each, keeping the order that
     * definitionsOf returns.
     */
    override fun deployedWorkflowDefinitionsDataOfDataLocation(dataLocationName: String, locale: Locale): Collection<WorkflowDefinitionData> =
        deployedWorkflowDefinitions.definitionsOf(dataLocationName).map { toData(it) }

    /**
     * Loads every deployed definition and converts only the one whose name matches.
     */
    override fun deployedWorkflowDefinitionDataOfName(dataLocationName: String, workflowName: String, locale: Locale): WorkflowDefinitionData =
        toData(deployedWorkflowDefinitions.definitionOf(dataLocationName, workflowName))

    /**
     * The admin role is the last key of workflowAdminRole in its iteration order, or an empty
     * string when that map is null or empty. Step kinds that stepsData does not list contribute
     * nothing to the flat step list.
     */
    private fun toData(definition: WorkflowDefinition) = WorkflowDefinitionData(
        definition.name,
        definition.label,
        definition.workflowAdminRole?.keys?.lastOrNull() ?: "",
        definition.steps.flatMap { stepsData(it, null) }
    )

    /** Start events, tasks, routers and parallel blocks with the steps of their branches; end events are no steps to show. */
    private fun stepsData(step: WorkflowDefinition.Step, branch: WorkflowDefinition.Branch?): List<StepData> = when (step) {
        is WorkflowDefinition.StartEvent -> listOf(StepData(step.name, step.label ?: step.name,
            startEventType = step.startupContext.contextType?.let { startEventType(it) }, parentBranchLabel = branch?.label,
            transitions = listOf(StepData.TransitionData(step.transition.name, step.transition.name))))
        is WorkflowDefinition.UserTask -> listOf(StepData(step.name, step.label, StepType.USER_TASK, parentBranchLabel = branch?.label,
            customIconUrl = step.icon, transitions = step.transitions.map { StepData.TransitionData(it.name, it.label) }))
        is WorkflowDefinition.Automation -> listOf(StepData(step.name, step.label, StepType.AUTOMATION, parentBranchLabel = branch?.label,
            customIconUrl = step.icon))
        is WorkflowDefinition.Router -> listOf(StepData(step.name, step.label, StepType.ROUTER, parentBranchLabel = branch?.label))
        is WorkflowDefinition.ParallelBlock -> listOf(StepData(step.name, step.label, StepType.PARALLEL_BLOCK,
            parentBranchLabel = branch?.label)) + step.branches.flatMap { b -> b.steps.flatMap { stepsData(it, b) } }
        else -> emptyList()
    }

    /**
     * Maps each StartupContextType to its StartEventType. The when is used as an expression
     * without an else, so a new StartupContextType constant stops compilation here until it is
     * mapped.
     */
    private fun startEventType(contextType: StartupContextType) = when (contextType) {
        StartupContextType.START_FROM_NOTHING -> StartEventType.FROM_NOTHING
        StartupContextType.START_FROM_SELECTION -> StartEventType.FROM_SELECTION
        StartupContextType.START_FROM_PARENT -> StartEventType.FROM_PARENT
        // A job completion context is shown to callers as ON_BATCH_COMPLETION.
        StartupContextType.START_ON_JOB_COMPLETION -> StartEventType.ON_BATCH_COMPLETION
    }
}
