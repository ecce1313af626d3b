/*
 * Turns stored workflow instances and their step rows into read models. Workflow, step and
 * transition labels come from the definitions deployed on the data location, and raw names are
 * used when a definition or label is missing. Each read runs inside runner.store.inTransaction, so
 * instance rows and step rows are read in one transaction. The by-id reads summarise with toData,
 * and the full read also rebuilds the tree of root steps, parallel branches and nested steps. The
 * criteria reads share select, which filters in SQL, then filters in memory, then pages in memory.
 */
package com.drarara.datahub.runtime.workflow.service.management

import com.drarara.commons.util.pagination.DataPage
import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType
import com.drarara.datahub.runtime.workflow.service.WorkflowInstanceNotFoundException
import com.drarara.datahub.runtime.workflow.service.WorkflowRunner
import com.drarara.datahub.runtime.workflow.service.WorkflowStore
import com.drarara.datahub.runtime.workflow.service.management.criteria.WorkflowInstanceCriteria
import com.drarara.datahub.runtime.workflow.service.management.data.FullWorkflowInstanceData
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowInstanceData
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import java.math.BigInteger
import java.util.Locale

/**
 * Reads the workflow instances of a data location with their step instances, labelled from their
 * deployed definitions.
 */
class DefaultWorkflowInstanceQueryService(private val runner: WorkflowRunner) : WorkflowInstanceQueryService {

    override fun workflowInstanceDataOfId(workflowInstanceId: WorkflowInstanceId, dataLocationName: String, locale: Locale): WorkflowInstanceData =
        runner.store.inTransaction(dataLocationName) { jdbc ->
            val instance = instanceOf(jdbc, workflowInstanceId)
            toData(instance, runner.store.stepsOfInstance(jdbc, instance.id), definitions(dataLocationName))
        }

    override fun fullWorkflowInstanceDataOfId(workflowInstanceId: WorkflowInstanceId, dataLocationName: String, locale: Locale): FullWorkflowInstanceData =
        runner.store.inTransaction(dataLocationName) { jdbc ->
            val instance = instanceOf(jdbc, workflowInstanceId)
            // Holds every step row of the instance, nested ones included; stepsData picks each
            // level out of this one list and keeps its order.
            val steps = runner.store.stepsOfInstance(jdbc, instance.id)
            val definitions = definitions(dataLocationName)
            // Null when the workflow is no longer deployed. Then every step label falls back to
            // its name, and the ParallelBlock cast fails, so no branches or branch steps are
            // listed.
            val definition = definitions[instance.workflowName]
            // The steps outside branches; a parallel block's step instance holds its branches with their steps.
            fun stepsData(parent: BigInteger?, branchName: String?): List<FullWorkflowInstanceData.StepInstanceData> =
                steps.filter { it.parentStepInstanceId == parent && it.parentBranchName == branchName }.map { step ->
                    val stepDefinition = definition?.let { WorkflowRunner.findStep(it, step.stepName) }
                    // Children of a parallel block are rows whose parent id is the block's id and
                    // whose branch name matches. For example, rows with parent 7 and branch a land
                    // under branch a of block 7, and recursion goes as deep as blocks nest.
                    FullWorkflowInstanceData.StepInstanceData(StepInstanceId(step.id), step.stepName, labelOf(stepDefinition, step.stepName),
                        step.stepType, step.sequenceCounter, step.startDate, step.endDate, step.killed,
                        transitionName = step.selectedTransitionName,
                        transitionLabel = step.selectedTransitionName?.let { transitionLabelOf(stepDefinition, it) },
                        previousDataSet = step.previousDataSet, currentDataSet = step.currentDataSet,
                        branchInstancesData = (stepDefinition as? WorkflowDefinition.ParallelBlock)?.branches?.map { branch ->
                            val branchSteps = stepsData(step.id, branch.name)
                            // The branch end date is the end date of its first BRANCH_END_EVENT
                            // step, so it stays null until that step exists and has ended.
                            FullWorkflowInstanceData.BranchInstanceData(branch.name, branch.label,
                                branchSteps.find { it.stepType == WorkflowRunner.BRANCH_END_EVENT }?.endDate, branchSteps)
                        } ?: emptyList(),
                        userTaskData = if (step.stepType == StepType.USER_TASK.name) FullWorkflowInstanceData.UserTaskData(
                            step.candidates, step.assignee, step.userTaskStartDate, step.userTaskEndDate) else null)
                }
            FullWorkflowInstanceData(toData(instance, steps, definitions), stepsData(null, null))
        }

    /**
     * Pages in memory over the full select result. With 120 matches, offset 50 and limit 50, the
     * page holds the 51st to 100th rows and both flags are true. With offset 100 it holds 20 rows
     * and the second flag is false.
     */
    override fun workflowInstancesDataOfCriteria(criteria: WorkflowInstanceCriteria, dataLocationName: String, locale: Locale): DataPage<WorkflowInstanceData> {
        val all = select(criteria, dataLocationName)
        val page = all.drop(criteria.offset.toInt()).take(criteria.limit)
        return DataPage.create(page, criteria.offset, criteria.limit, criteria.offset > 0, criteria.offset + page.size < all.size)
    }

    /**
     * Runs the whole select, in-memory filters included, so the count agrees with the pages but
     * costs as much as reading every match.
     */
    override fun countWorkflowInstancesOfCriteria(criteria: WorkflowInstanceCriteria, dataLocationName: String): Long =
        select(criteria, dataLocationName).size.toLong()

    private fun select(criteria: WorkflowInstanceCriteria, dataLocationName: String): List<WorkflowInstanceData> {
        // The always-true seed keeps the joined clause valid when no filter is set and lets every
        // real condition be joined with and.
        val conditions = mutableListOf("1 = 1")
        val values = mutableMapOf<String, Any?>()
        fun filter(condition: String, name: String, value: Any?) {
            if (value != null) {
                conditions.add(condition)
                values[name] = value
            }
        }
        filter("ID = :id", "id", criteria.workflowInstanceId?.id)
        filter("WORKFLOW_DEF_NAME = :workflowName", "workflowName", criteria.workflowName)
        filter("INITIATOR_NAME = :initiator", "initiator", criteria.initiatorName)
        filter("START_APP_NAME = :app", "app", criteria.startupApplicationName)
        // Wraps the text in percent signs and upper-cases both sides, so it matches anywhere in
        // the description regardless of case; percent or underscore in the text still act as
        // wildcards.
        filter("upper(DESCRIPTION) like upper(:description)", "description", criteria.workflowDescriptionLike?.let { "%$it%" })
        // An empty status set becomes null, so no in clause is added and every status is kept.
        filter("STATUS in (:statuses)", "statuses", criteria.statusIn.map { it.name }.ifEmpty { null })
        val definitions = definitions(dataLocationName)
        // The step and assignee filters read currentRootStepInfoData, which is null unless the
        // instance is in progress, so setting either drops every instance that is not running. The
        // administered filter drops instances whose workflow is not deployed.
        return runner.store.inTransaction(dataLocationName) { jdbc ->
            runner.store.instances(jdbc, conditions.joinToString(" and "), values, orderBy(criteria)).map { instance ->
                toData(instance, runner.store.stepsOfInstance(jdbc, instance.id), definitions)
            }
        }.filter { data ->
            (criteria.workflowCurrentStepIn.isEmpty() || data.currentRootStepInfoData?.stepName in criteria.workflowCurrentStepIn) &&
                (criteria.workflowCurrentStepAssigneeIn.isEmpty() ||
                    data.currentRootStepInfoData?.assignee in criteria.workflowCurrentStepAssigneeIn) &&
                (!criteria.administeredWorkflows || definitions[data.workflowName]?.let { runner.isAdministrator(it) } == true)
        }
    }

    /**
     * Maps each requested sort to its column and always appends ID asc as the last key, so equal
     * values keep a fixed order across pages. PRIORITY descending gives PRIORITY desc, ID asc, and
     * no sort gives ID asc.
     */
    private fun orderBy(criteria: WorkflowInstanceCriteria): String = (criteria.orderBy.map {
        when (it.sortableProperty) {
            WorkflowInstanceCriteria.SortableProperty.WORKFLOW_INSTANCE_ID -> "ID"
            WorkflowInstanceCriteria.SortableProperty.STATUS -> "STATUS"
            WorkflowInstanceCriteria.SortableProperty.DESCRIPTION -> "DESCRIPTION"
            WorkflowInstanceCriteria.SortableProperty.PRIORITY -> "PRIORITY"
            WorkflowInstanceCriteria.SortableProperty.START_DATE -> "START_DATE"
            WorkflowInstanceCriteria.SortableProperty.END_DATE -> "END_DATE"
            WorkflowInstanceCriteria.SortableProperty.DUE_DATE -> "DUE_DATE"
        } + if (it.ascending) " asc" else " desc"
    } + "ID asc").joinToString(", ")

    private fun instanceOf(jdbc: NamedParameterJdbcTemplate, workflowInstanceId: WorkflowInstanceId) =
        runner.store.instance(jdbc, workflowInstanceId.id)
            ?: throw WorkflowInstanceNotFoundException("No workflow instance ${workflowInstanceId.id}")

    private fun definitions(dataLocationName: String) = runner.definitions.definitionsOf(dataLocationName).associateBy { it.name }

    companion object {
        /** The instance, standing on its latest step while it runs. */
        fun toData(instance: WorkflowStore.InstanceRow, steps: List<WorkflowStore.StepRow>,
                   definitions: Map<String, WorkflowDefinition>): WorkflowInstanceData {
            val definition = definitions[instance.workflowName]
            // valueOf throws IllegalArgumentException when the stored status is not a
            // WorkflowExtendedStatus name.
            val status = WorkflowExtendedStatus.valueOf(instance.status)
            // The current step is the last root row, in store order, with no end date, and it is
            // null for any status but IN_PROGRESS; rows inside branches never qualify.
            val current = steps.lastOrNull { it.endDate == null && it.parentStepInstanceId == null }?.takeIf { status == WorkflowExtendedStatus.IN_PROGRESS }
            return WorkflowInstanceData(WorkflowInstanceId(instance.id), instance.workflowName, definition?.label ?: instance.workflowName,
                status, instance.initiatorName, instance.startDate, instance.endDate, instance.description, instance.priority,
                instance.dueDate, current?.let {
                    WorkflowInstanceData.CurrentRootStepInfoData(it.stepName,
                        labelOf(definition?.let { d -> WorkflowRunner.findStep(d, it.stepName) }, it.stepName), it.stepType, it.assignee)
                })
        }

        fun labelOf(step: WorkflowDefinition.Step?, name: String): String = (step as? Labeled)?.label ?: name

        /**
         * Only user task transitions and router routes carry labels here; any other step type, a
         * null step or an unknown name yields the transition name itself.
         */
        fun transitionLabelOf(step: WorkflowDefinition.Step?, transitionName: String): String = when (step) {
            is WorkflowDefinition.UserTask -> step.transitions.find { it.name == transitionName }?.label
            is WorkflowDefinition.Router -> step.routes.find { it.name == transitionName }?.label
            else -> null
        } ?: transitionName
    }
}
