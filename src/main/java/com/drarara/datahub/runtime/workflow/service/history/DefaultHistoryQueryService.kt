/*
 * Builds the history of a workflow instance from its stored step rows. Each public method opens
 * one transaction, picks a set of rows and passes them to history: the top-level rows of an
 * instance, the rows of one branch of a parallel block, or the rows up to a user task. history
 * turns each row into a typed entry chosen by the row's step type and labels it from the deployed
 * definition of the instance's workflow. Rows of any other type give no entry. Entries keep the
 * order in which the store returns the rows.
 */
package com.drarara.datahub.runtime.workflow.service.history

import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType
import com.drarara.datahub.runtime.workflow.service.StepInstanceNotFoundException
import com.drarara.datahub.runtime.workflow.service.WorkflowInstanceNotFoundException
import com.drarara.datahub.runtime.workflow.service.WorkflowRunner
import com.drarara.datahub.runtime.workflow.service.WorkflowStore
import com.drarara.datahub.runtime.workflow.service.history.data.AutomationHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.HistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.ParallelBlockHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.ParallelBranchHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.RouterHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.UserTaskHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.WorkflowStartHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.management.DefaultWorkflowInstanceQueryService
import com.drarara.datahub.runtime.workflow.service.management.UserTaskNotFoundException
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import java.math.BigInteger
import java.util.Locale

/**
 * Reads the history of a workflow instance from its step instances: its start, then each user
 * task with its candidates, assignee and transition, each router, automation and parallel block.
 * The steps of a parallel block's branch are the history of the branch.
 */
class DefaultHistoryQueryService(private val runner: WorkflowRunner) : HistoryQueryService {

    /**
     * Throws WorkflowInstanceNotFoundException when the instance row is missing, before any step
     * is read.
     */
    override fun historyOfWorkflowInstanceId(workflowInstanceId: BigInteger, dataLocationName: String, locale: Locale): List<HistoryEntryData> =
        runner.store.inTransaction(dataLocationName) { jdbc ->
            val instance = runner.store.instance(jdbc, workflowInstanceId)
                ?: throw WorkflowInstanceNotFoundException("No workflow instance $workflowInstanceId")
            // Only rows without a parent step instance are kept. A parallel block therefore
            // appears as a single entry, and its branch steps are read through
            // historyOfBranchInstanceName.
            history(dataLocationName, instance, runner.store.stepsOfInstance(jdbc, workflowInstanceId).filter { it.parentStepInstanceId == null })
        }

    /** The branch (from its block's start to its end event), then its steps. */
    override fun historyOfBranchInstanceName(branchName: String, parentStepInstanceId: BigInteger, dataLocationName: String,
                                             locale: Locale): List<HistoryEntryData> =
        runner.store.inTransaction(dataLocationName) { jdbc ->
            val block = runner.store.step(jdbc, parentStepInstanceId)?.takeIf { it.stepType == StepType.PARALLEL_BLOCK.name }
                ?: throw StepInstanceNotFoundException("No parallel block step instance $parentStepInstanceId")
            // The branch's rows are those whose parent is the block and whose branch name matches.
            // An unknown branch name gives no rows, but the branch entry below is still built.
            val steps = runner.store.steps(jdbc, "PARENT_STEP_INSTANCE_ID = :id and PARENT_BRANCH_NAME = :branch",
                mapOf("id" to block.id, "branch" to branchName))
            // The definition may be missing for this data location. In that case branch is null,
            // and the entry's label falls back to the branch name.
            val definition = runner.definitions.definitionsOf(dataLocationName).find { it.name == block.workflowName }
            val branch = (definition?.let { WorkflowRunner.findStep(it, block.stepName) } as? WorkflowDefinition.ParallelBlock)
                ?.branches?.find { it.name == branchName }
            // The branch entry starts at the block's start date and ends at the end date of the
            // branch's end-event row, so it is null while that row is absent. The end-event row
            // itself gives no entry, because history drops its step type.
            listOf(ParallelBranchHistoryEntryData(branchName, branch?.label ?: branchName, block.startDate,
                steps.find { it.stepType == WorkflowRunner.BRANCH_END_EVENT }?.endDate)) +
                    history(dataLocationName, runner.store.instance(jdbc, block.workflowInstanceId)!!, steps)
        }

    /** The history of the task's instance (outside branches, and in the task's branch) up to the task. */
    override fun historyOfUserTaskId(userTaskId: BigInteger, dataLocationName: String, locale: Locale): List<HistoryEntryData> =
        runner.store.inTransaction(dataLocationName) { jdbc ->
            val task = runner.store.step(jdbc, userTaskId)?.takeIf { it.stepType == StepType.USER_TASK.name }
                ?: throw UserTaskNotFoundException("No user task $userTaskId")
            // The instance is read with !!, so the task row's instance must exist.
            history(dataLocationName, runner.store.instance(jdbc, task.workflowInstanceId)!!,
                runner.store.stepsOfInstance(jdbc, task.workflowInstanceId).filter {
                    // Keeps rows up to the task's sequence counter, either at top level or in the
                    // task's own block and branch. For example, a task with counter 7 in branch
                    // "b" of block 3 keeps top-level rows and rows of block 3, branch "b", with
                    // counters up to 7. For a top-level task, only top-level rows remain.
                    it.sequenceCounter <= task.sequenceCounter && (it.parentStepInstanceId == null ||
                        it.parentStepInstanceId == task.parentStepInstanceId && it.parentBranchName == task.parentBranchName)
                })
        }

    /**
     * Shared by all three queries. The definition is looked up once, and each row's step
     * definition is found in it. When no definition is deployed under the instance's workflow
     * name, stepDefinition is null for every row.
     */
    private fun history(dataLocationName: String, instance: WorkflowStore.InstanceRow, steps: List<WorkflowStore.StepRow>): List<HistoryEntryData> {
        val definition = runner.definitions.definitionsOf(dataLocationName).find { it.name == instance.workflowName }
        // mapNotNull leaves out rows whose step type has no entry type below.
        return steps.mapNotNull { step ->
            val stepDefinition = definition?.let { WorkflowRunner.findStep(it, step.stepName) }
            val label = DefaultWorkflowInstanceQueryService.labelOf(stepDefinition, step.stepName)
            when (step.stepType) {
                // The start entry carries the instance's initiator as well as the row's dates.
                WorkflowRunner.START_EVENT -> WorkflowStartHistoryEntryData(step.stepName, label, step.startDate, step.endDate,
                    instance.initiatorName)
                // A user task's entry starts at its creation date rather than the row's start
                // date. The transition label is looked up only when a transition was selected.
                StepType.USER_TASK.name -> UserTaskHistoryEntryData(step.stepName, label, step.userTaskCreateDate, step.endDate,
                    step.candidates, step.assignee, step.userTaskStartDate, step.selectedTransitionName,
                    step.selectedTransitionName?.let { DefaultWorkflowInstanceQueryService.transitionLabelOf(stepDefinition, it) })
                StepType.ROUTER.name -> RouterHistoryEntryData(step.stepName, label, step.startDate, step.endDate)
                StepType.AUTOMATION.name -> AutomationHistoryEntryData(step.stepName, label, step.startDate, step.endDate)
                StepType.PARALLEL_BLOCK.name -> ParallelBlockHistoryEntryData(step.stepName, label, step.startDate, step.endDate)
                else -> null
            }
        }
    }
}
