package com.drarara.datahub.runtime.workflow.service.notifsettings

import com.drarara.datahub.runtime.workflow.domain.users.notification.UserNotificationSettingsId
import com.drarara.datahub.runtime.workflow.service.management.command.ChangeUserNotificationSettingsCommand
import java.util.Optional

/**
 * Reads and saves which workflow notifications a user receives in an application.
 */
interface UserNotificationSettingsApplicationService {

    /**
     * Empty when the user never saved settings.
     */
    fun userNotificationSettingsOfId(id: UserNotificationSettingsId, dataLocationName: String): Optional<UserNotificationSettingsData>

    fun changeUserNotificationSettings(command: ChangeUserNotificationSettingsCommand)

    data class UserNotificationSettingsData(
        val enableCandidateNotifications: Boolean,
        val enableAssigneeNotifications: Boolean,
        val enableUserTaskTimeLimitNotifications: Boolean,
        val enableWorkflowDueDateNotifications: Boolean
    )
}
