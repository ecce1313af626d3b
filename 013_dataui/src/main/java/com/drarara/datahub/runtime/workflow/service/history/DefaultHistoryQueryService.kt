package com.drarara.datahub.runtime.workflow.service.history

import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType
import com.drarara.datahub.runtime.workflow.service.WorkflowInstanceNotFoundException
import com.drarara.datahub.runtime.workflow.service.WorkflowRunner
import com.drarara.datahub.runtime.workflow.service.WorkflowStore
import com.drarara.datahub.runtime.workflow.service.history.data.HistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.UserTaskHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.history.data.WorkflowStartHistoryEntryData
import com.drarara.datahub.runtime.workflow.service.management.DefaultWorkflowInstanceQueryService
import com.drarara.datahub.runtime.workflow.service.management.UserTaskNotFoundException
import java.math.BigInteger
import java.util.Locale

/**
 * Reads the history of a workflow instance from its step instances: its start, then each user
 * task with its candidates, assignee and transition. The engine runs no parallel branch, so a
 * branch has no history.
 */
class DefaultHistoryQueryService(private val runner: WorkflowRunner) : HistoryQueryService {

    override fun historyOfWorkflowInstanceId(workflowInstanceId: BigInteger, dataLocationName: String, locale: Locale): List<HistoryEntryData> =
        runner.store.inTransaction(dataLocationName) { jdbc ->
            val instance = runner.store.instance(jdbc, workflowInstanceId)
                ?: throw WorkflowInstanceNotFoundException("No workflow instance $workflowInstanceId")
            history(dataLocationName, instance, runner.store.stepsOfInstance(jdbc, workflowInstanceId))
        }

    override fun historyOfBranchInstanceName(branchName: String, parentStepInstanceId: BigInteger, dataLocationName: String,
                                             locale: Locale): List<HistoryEntryData> = emptyList()

    /** The history of the task's instance up to the task. */
    override fun historyOfUserTaskId(userTaskId: BigInteger, dataLocationName: String, locale: Locale): List<HistoryEntryData> =
        runner.store.inTransaction(dataLocationName) { jdbc ->
            val task = runner.store.step(jdbc, userTaskId)?.takeIf { it.stepType == StepType.USER_TASK.name }
                ?: throw UserTaskNotFoundException("No user task $userTaskId")
            history(dataLocationName, runner.store.instance(jdbc, task.workflowInstanceId)!!,
                runner.store.stepsOfInstance(jdbc, task.workflowInstanceId).filter { it.sequenceCounter <= task.sequenceCounter })
        }

    private fun history(dataLocationName: String, instance: WorkflowStore.InstanceRow, steps: List<WorkflowStore.StepRow>): List<HistoryEntryData> {
        val definition = runner.definitions.definitionsOf(dataLocationName).find { it.name == instance.workflowName }
        return steps.mapNotNull { step ->
            val stepDefinition = definition?.steps?.find { it.name == step.stepName }
            val label = DefaultWorkflowInstanceQueryService.labelOf(stepDefinition, step.stepName)
            when (step.stepType) {
                WorkflowRunner.START_EVENT -> WorkflowStartHistoryEntryData(step.stepName, label, step.startDate, step.endDate,
                    instance.initiatorName)
                StepType.USER_TASK.name -> UserTaskHistoryEntryData(step.stepName, label, step.userTaskCreateDate, step.endDate,
                    step.candidates, step.assignee, step.userTaskStartDate, step.selectedTransitionName,
                    step.selectedTransitionName?.let { DefaultWorkflowInstanceQueryService.transitionLabelOf(stepDefinition, it) })
                else -> null
            }
        }
    }
}
