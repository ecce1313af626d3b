package com.drarara.datahub.runtime.workflow.service.management

import com.drarara.commons.util.pagination.DataPage
import com.drarara.datahub.runtime.workflow.domain.core.StepInstanceId
import com.drarara.datahub.runtime.workflow.domain.dataset.summary.RootEntityRecordSummary
import com.drarara.datahub.runtime.workflow.service.management.criteria.UserTaskCriteria
import com.drarara.datahub.runtime.workflow.service.management.data.UserTaskData
import java.util.Locale

/**
 * Reads the user tasks of a data location, labelled in the given locale.
 */
interface UserTaskQueryService {

    /**
     * @throws UserTaskNotFoundException when no user task has this id
     */
    fun userTaskDataOfId(stepInstanceId: StepInstanceId, dataLocationName: String, locale: Locale): UserTaskData

    fun userTasksDataOfCriteria(criteria: UserTaskCriteria, dataLocationName: String, locale: Locale): DataPage<UserTaskData>

    fun countUserTasksDataOfCriteria(criteria: UserTaskCriteria, dataLocationName: String): Long

    fun userTaskRootEntityRecordSummaryOfStepInstanceId(stepInstanceId: StepInstanceId, dataLocationName: String, locale: Locale): RootEntityRecordSummary
}
