package com.drarara.datahub.runtime.workflow.service.tasklist

import com.drarara.datahub.runtime.workflow.service.tasklist.data.UserTaskReportData

import java.util.Locale

/**
 * Counts the user tasks of an application for the current user: those the user is working on
 * (in progress), those assigned to or claimable by the user (to do), and those of the user's teams.
 */
interface TaskListReportingService {

    fun countAllInProgressUserTasksOfApplication(applicationName: String, dataLocationName: String): Long

    fun inProgressUserTaskReportsDataOfApplication(applicationName: String, dataLocationName: String, locale: Locale): List<UserTaskReportData>

    fun todoUserTaskReportsDataOfApplication(applicationName: String, dataLocationName: String, locale: Locale): List<UserTaskReportData>

    fun teamTodoUserTaskReportsDataOfApplication(applicationName: String, dataLocationName: String, locale: Locale): List<UserTaskReportData>
}
