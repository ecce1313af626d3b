/*
 * Locates the step instance a workflow instance should continue with, either from its start or
 * after a given step. Both public methods funnel into openStep, which works in one transaction: it
 * loads the instance, rejects completed or killed instances with their own exceptions, then picks
 * the last step row with no end date whose sequence counter exceeds a threshold. The deployed
 * definition is consulted only to label the chosen step.
 */
package com.drarara.datahub.runtime.workflow.service.continuation

import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType
import com.drarara.datahub.runtime.workflow.service.StepInstanceNotFoundException
import com.drarara.datahub.runtime.workflow.service.WorkflowInstanceNotFoundException
import com.drarara.datahub.runtime.workflow.service.WorkflowRunner
import com.drarara.datahub.runtime.workflow.service.WorkflowStore
import com.drarara.datahub.runtime.workflow.service.continuation.data.StepInstanceData
import com.drarara.datahub.runtime.workflow.service.management.DefaultWorkflowInstanceQueryService
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import java.math.BigInteger
import java.util.Locale
import java.util.Optional

/**
 * Finds the step a workflow instance stands on: its latest step instance that has not ended.
 */
class DefaultNextStepInstanceQueryService(private val runner: WorkflowRunner) : NextStepInstanceQueryService {

    /**
     * A threshold of -1 admits any row whose counter is zero or more. A null result becomes
     * NoNextStepException rather than an empty answer.
     */
    override fun firstStepInstanceDataOfWorkflowInstanceId(dataLocationName: String, workflowInstanceId: WorkflowInstanceId,
                                                           locale: Locale): StepInstanceData =
        openStep(dataLocationName, workflowInstanceId.id, -1)
            ?: throw NoNextStepException("Workflow instance ${workflowInstanceId.id} has no step to continue with")

    override fun latestNotCompletedStepInstanceDataAfterStepInstanceId(dataLocationName: String, stepInstanceId: StepInstanceId,
                                                                       locale: Locale): Optional<StepInstanceData> {
        // This first transaction only reads the given step row to learn its workflow instance and
        // sequence counter; openStep then runs a second transaction.
        val step = runner.store.inTransaction(dataLocationName) { runner.store.step(it, stepInstanceId.id) }
            ?: throw StepInstanceNotFoundException("No step instance ${stepInstanceId.id}")
        // Unlike the first-step query, finding nothing here is an empty Optional. Example: the
        // given step has counter 3 and the unended rows have counters 2 and 3; neither exceeds 3,
        // so the result is empty.
        return Optional.ofNullable(openStep(dataLocationName, step.workflowInstanceId, step.sequenceCounter))
    }

    /** The latest open step instance after the given sequence counter; throws when the instance has ended. */
    private fun openStep(dataLocationName: String, instanceId: BigInteger, afterCounter: Int): StepInstanceData? =
        runner.store.inTransaction(dataLocationName) { jdbc: NamedParameterJdbcTemplate ->
            val instance = runner.store.instance(jdbc, instanceId) ?: throw WorkflowInstanceNotFoundException("No workflow instance $instanceId")
            // The when has no else branch, so any status other than COMPLETED or KILLED falls
            // through to the step search.
            when (instance.status) {
                WorkflowExtendedStatus.COMPLETED.name -> throw WorkflowCompletedException("Workflow instance $instanceId has completed")
                WorkflowExtendedStatus.KILLED.name -> throw WorkflowKilledException("Workflow instance $instanceId has been killed")
            }
            // A workflow name missing from the deployed definitions leaves definition null, and
            // labelOf then receives a null step along with the stored step name.
            val definition = runner.definitions.definitionsOf(dataLocationName).find { it.name == instance.workflowName }
            // lastOrNull keeps the last matching row in the order stepsOfInstance returns them.
            // Rows that have an end date, or a counter at or below the threshold, are skipped.
            runner.store.stepsOfInstance(jdbc, instanceId).lastOrNull { it.endDate == null && it.sequenceCounter > afterCounter }?.let {
                toData(it, DefaultWorkflowInstanceQueryService.labelOf(definition?.let { d -> WorkflowRunner.findStep(d, it.stepName) }, it.stepName))
            }
        }

    /**
     * StepType.valueOf throws IllegalArgumentException if the stored type name is not a StepType
     * constant. hasError is always false here.
     */
    private fun toData(step: WorkflowStore.StepRow, label: String) =
        StepInstanceData(StepInstanceId(step.id), StepType.valueOf(step.stepType), label, false)
}
