/*
 * Every public method takes one list kind from UserTaskLists and narrows it to the application
 * through entries. The count returns the size of that list, while the reports group it by workflow
 * and user task name. The locale parameter is never read.
 */
package com.drarara.datahub.runtime.workflow.service.tasklist

import com.drarara.datahub.runtime.workflow.service.tasklist.data.UserTaskReportData
import java.util.Locale

/**
 * Counts the open user tasks of an application (the application of their user task step) in the
 * current user's lists, one report per user task of a workflow.
 */
class DefaultTaskListReportingService(private val userTaskLists: UserTaskLists) : TaskListReportingService {

    /**
     * Only the in-progress list is counted, without grouping.
     */
    override fun countAllInProgressUserTasksOfApplication(applicationName: String, dataLocationName: String): Long =
        entries(applicationName, dataLocationName, UserTaskLists.Kind.IN_PROGRESS).size.toLong()

    override fun inProgressUserTaskReportsDataOfApplication(applicationName: String, dataLocationName: String, locale: Locale) =
        reports(applicationName, dataLocationName, UserTaskLists.Kind.IN_PROGRESS)

    override fun todoUserTaskReportsDataOfApplication(applicationName: String, dataLocationName: String, locale: Locale) =
        reports(applicationName, dataLocationName, UserTaskLists.Kind.TODO)

    override fun teamTodoUserTaskReportsDataOfApplication(applicationName: String, dataLocationName: String, locale: Locale) =
        reports(applicationName, dataLocationName, UserTaskLists.Kind.TEAM_TODO)

    /**
     * applicationOf returns null for a user task without an application, and such a task never
     * matches the given name.
     */
    private fun entries(applicationName: String, dataLocationName: String, kind: UserTaskLists.Kind) =
        userTaskLists.entries(dataLocationName, kind).filter { UserTaskLists.applicationOf(it.userTask) == applicationName }

    /**
     * groupBy keeps the first-seen order of keys; tasks (W, Review), (W, Approve), (W, Review)
     * give Review with 2, then Approve with 1.
     */
    private fun reports(applicationName: String, dataLocationName: String, kind: UserTaskLists.Kind): List<UserTaskReportData> =
        entries(applicationName, dataLocationName, kind).groupBy { it.definition.name to it.userTask.name }.values.map { tasks ->
            val first = tasks.first()
            // No group is empty, so first() always has an entry; labels and icon come from it.
            UserTaskReportData(first.definition.name, first.definition.label, first.userTask.name, first.userTask.label,
                first.userTask.icon, tasks.size.toLong())
        }
}
