/*
 * Answers user task queries. select builds an SQL condition from the criteria, and in one
 * transaction loads the matching user task rows and each distinct instance row they reference. It
 * converts them with toData, then filters by status and sorts in memory. Paging and counting both
 * run the full select and work on the resulting list. The root entity summary reads either the
 * data sets of the task's step or, when no data set service is present, the record stored on the
 * instance. toData and statusOf are in the companion so that other code can build the same task
 * data from rows.
 */
package com.drarara.datahub.runtime.workflow.service.management

import com.drarara.commons.util.pagination.DataPage
import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId
import com.drarara.datahub.runtime.workflow.domain.core.definition.StepType
import com.drarara.datahub.runtime.workflow.domain.dataset.summary.RootEntityRecordSummary
import com.drarara.datahub.runtime.workflow.service.WorkflowRunner
import com.drarara.datahub.runtime.workflow.service.WorkflowStore
import com.drarara.datahub.runtime.workflow.service.management.criteria.UserTaskCriteria
import com.drarara.datahub.runtime.workflow.service.management.data.UserTaskData
import com.drarara.datahub.runtime.workflow.service.management.data.UserTaskStatus
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import java.util.Date
import java.util.Locale

/**
 * Reads the user tasks of a data location (the step instances of user task steps) with their
 * workflow instances, labelled from their deployed definitions.
 */
class DefaultUserTaskQueryService(private val runner: WorkflowRunner) : UserTaskQueryService {

    /**
     * Uses empty criteria, so the only conditions are the step type and this ID. No row, or a row
     * of another step type, raises UserTaskNotFoundException.
     */
    override fun userTaskDataOfId(stepInstanceId: StepInstanceId, dataLocationName: String, locale: Locale): UserTaskData =
        select(UserTaskCriteria(), dataLocationName, "ID = :taskId", mapOf("taskId" to stepInstanceId.id)).firstOrNull()
            ?: throw UserTaskNotFoundException("No user task ${stepInstanceId.id}")

    /**
     * Paging is done in memory on the full list. For example, with offset 20, limit 10 and 25
     * tasks, the page holds tasks 21 to 25, the first flag is true because the offset is above 0,
     * and the second is false because 20 + 5 is not below 25.
     */
    override fun userTasksDataOfCriteria(criteria: UserTaskCriteria, dataLocationName: String, locale: Locale): DataPage<UserTaskData> {
        val all = select(criteria, dataLocationName, "1 = 1", emptyMap())
        val page = all.drop(criteria.offset.toInt()).take(criteria.limit)
        return DataPage.create(page, criteria.offset, criteria.limit, criteria.offset > 0, criteria.offset + page.size < all.size)
    }

    /**
     * Counts the full filtered list, so the status filter applies here too.
     */
    override fun countUserTasksDataOfCriteria(criteria: UserTaskCriteria, dataLocationName: String): Long =
        select(criteria, dataLocationName, "1 = 1", emptyMap()).size.toLong()

    /**
     * The records of the task's data set (of its workflow's root entities, by the texts of the root
     * entity's display card; by ID and entity when the entity has none); without data sets, the
     * record that the task's workflow instance was started on (none for an instance started from
     * nothing).
     */
    override fun userTaskRootEntityRecordSummaryOfStepInstanceId(stepInstanceId: StepInstanceId, dataLocationName: String,
                                                                locale: Locale): RootEntityRecordSummary {
        // Loaded first so that an unknown task throws UserTaskNotFoundException before any data
        // set or instance is read. It also supplies the workflow name and instance ID.
        val task = userTaskDataOfId(stepInstanceId, dataLocationName, locale)
        // Data sets are used only when the runner has a data set service. Otherwise the summary
        // falls back to the instance's root record below.
        runner.dataSets?.let { dataSets ->
            val step = runner.store.inTransaction(dataLocationName) { runner.store.step(it, stepInstanceId.id) }!!
            // The entity name is the last key of the root entity's entity map, or else the root
            // entity's name.
            val records = runner.definitions.definitionOf(dataLocationName, task.workflowInfoData.workflowName).rootEntities.flatMap { rootEntity ->
                val entity = rootEntity.entity.keys.lastOrNull() ?: rootEntity.name
                // When cards returns null, records are listed instead. Each record ID's values are
                // joined with "|" as the primary text, and the entity name is the secondary text.
                // For example, an ID with values 12 and A gives "12|A".
                dataSets.cards(dataLocationName, entity, rootEntity.displayCard?.keys?.lastOrNull(), step.currentDataSet)
                    ?.map { (primary, secondary) -> RootEntityRecordSummary.RecordSummary(primary, secondary) }
                    ?: dataSets.records(dataLocationName, entity, step.currentDataSet, emptyList(), null).mapNotNull { it.recordID() }
                        .map { RootEntityRecordSummary.RecordSummary(it.asMap().values.joinToString("|"), entity) }
            }
            // The count is always the size of the list built for all root entities.
            return RootEntityRecordSummary(records.size, records)
        }
        // Without data sets, a missing instance or an instance with no root record gives an empty
        // summary.
        val instance = runner.store.inTransaction(dataLocationName) { runner.store.instance(it, task.workflowInfoData.workflowInstanceId.id) }
        return if (instance?.rootRecordId == null) RootEntityRecordSummary(0, emptyList())
        else RootEntityRecordSummary(1, listOf(RootEntityRecordSummary.RecordSummary(instance.rootRecordId, instance.rootRecordEntity)))
    }

    /**
     * condition and values come from the caller. The criteria add further conditions, and all of
     * them are joined with " and ".
     */
    private fun select(criteria: UserTaskCriteria, dataLocationName: String, condition: String, values: Map<String, Any?>): List<UserTaskData> {
        // The step type condition is always present. Callers with nothing to add pass "1 = 1" so
        // that the join stays valid.
        val conditions = mutableListOf("STEP_TYPE = :userTask", condition)
        // The caller's map is copied before the step type parameter is added.
        val allValues = values.toMutableMap<String, Any?>().apply { put("userTask", StepType.USER_TASK.name) }
        // Adds a condition and its parameter only for a non-null value, so an unset criterion does
        // not restrict the query.
        fun filter(sql: String, name: String, value: Any?) {
            if (value != null) {
                conditions.add(sql)
                allValues[name] = value
            }
        }
        filter("WORKFLOW_INSTANCE_ID = :instanceId", "instanceId", criteria.workflowInstanceId?.id)
        filter("WORKFLOW_DEF_NAME = :workflowName", "workflowName", criteria.workflowName)
        filter("WORKFLOW_INSTANCE_ID in (select ID from WF_WORKFLOW_INSTANCE where START_APP_NAME = :app)", "app",
            criteria.startupApplicationName)
        filter("WORKFLOW_INSTANCE_ID in (select ID from WF_WORKFLOW_INSTANCE where upper(DESCRIPTION) like upper(:description))",
            "description", criteria.workflowDescriptionLike?.let { "%$it%" })
        filter("STEP_NAME = :stepName", "stepName", criteria.stepName)
        filter("USER_TASK_SELECTED_TRANSITION = :transition", "transition", criteria.selectedTransitionName)
        // An empty list becomes null and adds no condition, instead of producing an empty IN list.
        filter("USER_TASK_ASSIGNEE in (:assignees)", "assignees", criteria.assigneeIn.ifEmpty { null })
        filter("ID in (select STEP_INSTANCE_ID from WF_USER_TASK_CANDIDATE where USERNAME in (:candidates))", "candidates",
            criteria.candidateIn.ifEmpty { null })
        // The date bounds are inclusive. The start bounds test the user task's start date, not its
        // creation date.
        filter("USER_TASK_START_DATE >= :startAfter", "startAfter", criteria.startDateAfter)
        filter("USER_TASK_START_DATE <= :startBefore", "startBefore", criteria.startDateBefore)
        filter("USER_TASK_END_DATE >= :endAfter", "endAfter", criteria.endDateAfter)
        filter("USER_TASK_END_DATE <= :endBefore", "endBefore", criteria.endDateBefore)
        // Definitions are keyed by name. A task whose workflow has no deployed definition gets
        // null here and is labelled by toData from its row alone.
        val definitions = runner.definitions.definitionsOf(dataLocationName).associateBy { it.name }
        val tasks = runner.store.inTransaction(dataLocationName) { jdbc ->
            val steps = runner.store.steps(jdbc, conditions.joinToString(" and "), allValues)
            // Each distinct instance is read once. The !! requires every task row's instance to
            // exist.
            val instances = steps.map { it.workflowInstanceId }.distinct().associateWith { runner.store.instance(jdbc, it)!! }
            steps.map { toData(it, instances.getValue(it.workflowInstanceId), definitions[it.workflowName]) }
        }.filter { criteria.statusIn.isEmpty() || it.status in criteria.statusIn }
        // The sort keys are applied from last to first, and each sortedWith is stable, so the
        // first orderBy entry is the primary key. For example, [WORKFLOW_NAME ascending,
        // CREATE_DATE descending] sorts by date first and then by name, giving names in order with
        // newest first within each name.
        return criteria.orderBy.reversed().fold(tasks) { sorted, sort ->
            @Suppress("UNCHECKED_CAST")
            val comparator = Comparator<UserTaskData> { a, b ->
                compareValues(sortKey(a, sort.sortableProperty) as Comparable<Any>?, sortKey(b, sort.sortableProperty) as Comparable<Any>?)
            }
            // compareValues puts null first. The reversed comparator therefore puts null last in
            // descending sorts.
            sorted.sortedWith(if (sort.ascending) comparator else comparator.reversed())
        }
    }

    /**
     * Maps each sortable property to a value of the task data. The unchecked cast in select
     * compares two keys of the same property with each other.
     */
    private fun sortKey(task: UserTaskData, property: UserTaskCriteria.SortableProperty): Comparable<*>? = when (property) {
        UserTaskCriteria.SortableProperty.STEP_INSTANCE_ID -> task.stepInstanceId.id
        UserTaskCriteria.SortableProperty.WORKFLOW_INSTANCE_ID -> task.workflowInfoData.workflowInstanceId.id
        UserTaskCriteria.SortableProperty.WORKFLOW_NAME -> task.workflowInfoData.workflowName
        UserTaskCriteria.SortableProperty.WORKFLOW_STATUS -> task.workflowInfoData.status
        UserTaskCriteria.SortableProperty.WORKFLOW_DESCRIPTION -> task.workflowInfoData.description
        UserTaskCriteria.SortableProperty.WORKFLOW_PRIORITY -> task.workflowInfoData.priority
        UserTaskCriteria.SortableProperty.STEP_NAME -> task.stepName
        UserTaskCriteria.SortableProperty.ASSIGNEE -> task.assignee
        UserTaskCriteria.SortableProperty.CREATE_DATE -> task.createDate
        UserTaskCriteria.SortableProperty.START_DATE -> task.startDate
        UserTaskCriteria.SortableProperty.END_DATE -> task.endDate
        UserTaskCriteria.SortableProperty.SELECTED_TRANSITION_NAME -> task.selectedTransitionName
        UserTaskCriteria.SortableProperty.TASK_STATUS -> task.status
    }

    companion object {
        /**
         * The checks run in precedence order: killed, then completed, then started, then assigned.
         * For example, a row with an assignee and a start date but no end date is STARTED.
         */
        fun statusOf(step: WorkflowStore.StepRow): UserTaskStatus = when {
            step.killed -> UserTaskStatus.KILLED
            step.userTaskEndDate != null -> UserTaskStatus.COMPLETED
            step.userTaskStartDate != null -> UserTaskStatus.STARTED
            step.assignee != null -> UserTaskStatus.ASSIGNED
            else -> UserTaskStatus.UNASSIGNED
        }

        /**
         * Builds the task data from a step row and its instance row. The definition is optional,
         * and without it the labels come from names.
         */
        fun toData(step: WorkflowStore.StepRow, instance: WorkflowStore.InstanceRow, definition: WorkflowDefinition?): UserTaskData {
            val stepDefinition = definition?.let { WorkflowRunner.findStep(it, step.stepName) }
            return UserTaskData(StepInstanceId(step.id), step.stepName,
                DefaultWorkflowInstanceQueryService.labelOf(stepDefinition, step.stepName),
                UserTaskData.WorkflowInfoData(WorkflowInstanceId(instance.id), instance.workflowName,
                    definition?.label ?: instance.workflowName, instance.description, WorkflowExtendedStatus.valueOf(instance.status),
                    instance.priority),
                // A user task is worked in the stepper of its definition: once started, in its stepper instance.
                step.componentId?.let { UserTaskData.InteractionComponentRefData(step.componentType ?: WorkflowRunner.STEPPER, it) }
                    ?: (stepDefinition as? WorkflowDefinition.UserTask)?.stepper?.let {
                    // Without a component on the row, the user task definition's stepper keys are
                    // joined with "." to name it. With neither, the reference is null.
                    UserTaskData.InteractionComponentRefData(WorkflowRunner.STEPPER, it.keys.joinToString("."))
                }, step.assignee, step.candidates.toSet(), step.userTaskCreateDate ?: step.startDate ?: Date(0),
                step.userTaskStartDate, step.userTaskEndDate, step.selectedTransitionName,
                step.selectedTransitionName?.let { DefaultWorkflowInstanceQueryService.transitionLabelOf(stepDefinition, it) },
                statusOf(step))
        }
    }
}
