package com.drarara.datahub.runtime.workflow.service.tasklist

import com.drarara.commons.util.pagination.DataPage
import com.drarara.datahub.runtime.workflow.service.tasklist.criteria.CustomDataCriteria
import com.drarara.datahub.runtime.workflow.service.tasklist.criteria.DataPageCriteria
import com.drarara.datahub.runtime.workflow.service.tasklist.data.UserTaskData
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.dataaccess.DataMap
import com.drarara.mdm.datahub.services.query.datamgr.DataManagerFactory
import com.drarara.mdm.datahub.services.query.datamgr.Query
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants
import com.drarara.mdm.runtime.model.dataaccess.IView
import java.math.BigDecimal
import java.util.UUID

/**
 * Pages of the current user's open tasks of one user task of a workflow. The custom data of a task
 * is read from the golden record that its workflow instance was started on; a task of an instance
 * started from nothing has none. SemQL sort criteria on the custom data are not applied.
 */
class DefaultTaskListQueryService(
    private val userTaskLists: UserTaskLists,
    private val dataManagerFactory: DataManagerFactory
) : TaskListQueryService {

    override fun inProgressUserTasksDataOfTaskDefinition(userTaskName: String, workflowName: String, dataLocationName: String,
                                                        dataPageCriteria: DataPageCriteria, customDataCriteria: CustomDataCriteria?) =
        page(UserTaskLists.Kind.IN_PROGRESS, userTaskName, workflowName, dataLocationName, dataPageCriteria, customDataCriteria)

    override fun todoUserTasksDataOfTaskDefinition(userTaskName: String, workflowName: String, dataLocationName: String,
                                                   dataPageCriteria: DataPageCriteria, customDataCriteria: CustomDataCriteria?) =
        page(UserTaskLists.Kind.TODO, userTaskName, workflowName, dataLocationName, dataPageCriteria, customDataCriteria)

    override fun teamTodoUserTasksDataOfTaskDefinition(userTaskName: String, workflowName: String, dataLocationName: String,
                                                       dataPageCriteria: DataPageCriteria, customDataCriteria: CustomDataCriteria?) =
        page(UserTaskLists.Kind.TEAM_TODO, userTaskName, workflowName, dataLocationName, dataPageCriteria, customDataCriteria)

    private fun page(kind: UserTaskLists.Kind, userTaskName: String, workflowName: String, dataLocationName: String,
                     criteria: DataPageCriteria, customDataCriteria: CustomDataCriteria?): DataPage<UserTaskData> {
        val tasks = userTaskLists.entries(dataLocationName, kind)
            .filter { it.definition.name == workflowName && it.userTask.name == userTaskName }
            .map { entry ->
                val instance = entry.instance
                UserTaskData(entry.task.id.toBigDecimal(), instance.id.toBigDecimal(), instance.description, instance.dueDate,
                    instance.startDate, instance.initiatorName, instance.priority, entry.task.userTaskCreateDate ?: instance.startDate,
                    entry.task.userTaskStartDate, customData(dataLocationName, instance.rootRecordEntity, instance.rootRecordId,
                        customDataCriteria))
            }
        val sorted = criteria.sortCriteria.filterIsInstance<DataPageCriteria.SortCriterion.UserTaskSortCriterion>().reversed()
            .fold(tasks) { list, sort ->
                @Suppress("UNCHECKED_CAST")
                val comparator = Comparator<UserTaskData> { a, b ->
                    compareValues(sortKey(a, sort.property) as Comparable<Any>?, sortKey(b, sort.property) as Comparable<Any>?)
                }
                list.sortedWith(if (sort.isAscending) comparator else comparator.reversed())
            }
        val page = sorted.drop(criteria.offset.toInt()).take(criteria.limit)
        return DataPage.create(page, criteria.offset, criteria.limit, criteria.offset > 0, criteria.offset + page.size < sorted.size)
    }

    private fun sortKey(task: UserTaskData, property: DataPageCriteria.SortableProperty): Comparable<*>? = when (property) {
        DataPageCriteria.SortableProperty.WORKFLOW_INSTANCE_ID -> task.workflowInstanceId
        DataPageCriteria.SortableProperty.WORKFLOW_DESCRIPTION -> task.workflowDescription
        DataPageCriteria.SortableProperty.WORKFLOW_START_DATE -> task.workflowStartDate
        DataPageCriteria.SortableProperty.WORKFLOW_DUE_DATE -> task.workflowDueDate
        DataPageCriteria.SortableProperty.WORKFLOW_PRIORITY -> task.workflowPriority
        DataPageCriteria.SortableProperty.TASK_CREATION_DATE -> task.userTaskCreationDate
        DataPageCriteria.SortableProperty.TASK_START_DATE -> task.userTaskStartDate
    }

    private fun customData(dataLocationName: String, entityName: String?, recordId: String?, criteria: CustomDataCriteria?): DataMap {
        if (entityName == null || recordId == null || criteria == null || criteria.selectExpressions.isEmpty()) {
            return DataMap.EMPTY_DATA_MAP
        }
        val dataManager = dataManagerFactory.createDataManager(DataLocationName.valueOf(dataLocationName))
        val view = dataManager.dataAccessModel.getView(EntityName.valueOf(entityName), DataAccessViewType.GD)
        val row = dataManager.queryRow(byIdQuery(view, recordId, criteria.selectExpressions).apply { isQueryRowLevelPrivs = true })
            ?: return DataMap.EMPTY_DATA_MAP
        return DataMap.create(criteria.selectExpressions.associateWith { row.getValue(it) })
    }

    companion object {
        /**
         * The query of the expressions on the golden record of the view with the ID, kept as text by
         * the workflow instance: the ID is bound in the Java type of the entity's ID (a golden row ID
         * of a fuzzy-matched entity takes it as text, which its UUID or number column does not match).
         */
        fun byIdQuery(view: IView, recordId: String, selectExpressions: Collection<String>): Query = Query(view).apply {
            selectExpressions.forEach { addSelectExpression(it) }
            condition = "${DataAccessModelConstants.getGoldenIDAttrName(view)} = :WF_RECORD_ID"
            addBinding("WF_RECORD_ID", typedId(view, recordId))
        }

        /** The record ID, kept as text by the workflow instance, in the Java type of the entity's ID. */
        fun typedId(view: IView, recordId: String): Any {
            val type = view.entity.pkAttribute.logicalType
            return when {
                type.isNumber -> BigDecimal(recordId)
                DataConversionUtil.nonLOBJavaType(type) == UUID::class.java -> UUID.fromString(recordId)
                else -> recordId
            }
        }
    }
}
