package com.drarara.datahub.runtime.workflow.service.tasklist

import com.drarara.commons.util.pagination.DataPage
import com.drarara.datahub.runtime.workflow.service.tasklist.criteria.CustomDataCriteria
import com.drarara.datahub.runtime.workflow.service.tasklist.criteria.DataPageCriteria
import com.drarara.datahub.runtime.workflow.service.tasklist.data.UserTaskData

/**
 * Pages of the current user's tasks of one user task definition (task name in a workflow) in a
 * data location: in progress (started by the user), to do (assigned to or claimable by the user),
 * and to do by the user's teams.
 */
interface TaskListQueryService {

    fun inProgressUserTasksDataOfTaskDefinition(
        userTaskName: String,
        workflowName: String,
        dataLocationName: String,
        dataPageCriteria: DataPageCriteria,
        customDataCriteria: CustomDataCriteria?
    ): DataPage<UserTaskData>

    fun todoUserTasksDataOfTaskDefinition(
        userTaskName: String,
        workflowName: String,
        dataLocationName: String,
        dataPageCriteria: DataPageCriteria,
        customDataCriteria: CustomDataCriteria?
    ): DataPage<UserTaskData>

    fun teamTodoUserTasksDataOfTaskDefinition(
        userTaskName: String,
        workflowName: String,
        dataLocationName: String,
        dataPageCriteria: DataPageCriteria,
        customDataCriteria: CustomDataCriteria?
    ): DataPage<UserTaskData>
}
