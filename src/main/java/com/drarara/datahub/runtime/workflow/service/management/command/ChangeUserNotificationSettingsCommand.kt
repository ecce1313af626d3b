/*
 * Carries one user's four notification switches, for candidacy, assignment, task time limits and
 * workflow due dates, identified by a settings id within a data location.
 */
package com.drarara.datahub.runtime.workflow.service.management.command

import com.drarara.datahub.runtime.workflow.domain.users.notification.UserNotificationSettingsId

data class ChangeUserNotificationSettingsCommand(
    val dataLocationName: String,
    val userNotificationSettingsId: UserNotificationSettingsId,
    val enableCandidateNotifications: Boolean,
    val enableAssigneeNotifications: Boolean,
    val enableUserTaskTimeLimitNotifications: Boolean,
    val enableWorkflowDueDateNotifications: Boolean
)
