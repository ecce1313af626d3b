/*
 * Declares the query contract for the current user's completed user tasks, scoped by data location
 * and application and narrowed by a search filter. One method returns a sorted page, the other a
 * count under the same scope and filter.
 */
package com.drarara.mdm.dataui.services.workflow.usertask

import com.drarara.commons.util.pagination.DataPage
import com.drarara.datahub.runtime.workflow.service.management.criteria.UserTaskCriteria
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.restapi.workflow.CompletedUserTasksSearchFilter
import java.util.Locale

interface CompletedUserTaskApplicationService {

    /**
     * Offset and limit pick the page and the property sorts order it; only this method takes a
     * locale.
     */
    fun completedUserTasksForCurrentUser(
            dataLocationName: DataLocationName,
            applicationName: ApplicationName,
            completedUserTasksSearchFilter: CompletedUserTasksSearchFilter,
            propertySorts: List<UserTaskCriteria.PropertySort>,
            offset: Long,
            limit: Int,
            locale: Locale
    ): DataPage<CompletedUserTask>

    fun countCompletedUserTasksForCurrentUser(
            dataLocationName: DataLocationName,
            applicationName: ApplicationName,
            completedUserTasksSearchFilter: CompletedUserTasksSearchFilter
    ): Long

}
