/*
 * Reads and writes four notification flags for a user through the WorkflowStore, each call wrapped
 * in a transaction on the named data location. The read turns the store's list into settings data
 * by position, and the write hands the store the command's flags as a list in the same order, so
 * the two orders must stay matched.
 */
package com.drarara.datahub.runtime.workflow.service.notifsettings

import com.drarara.datahub.runtime.workflow.domain.users.notification.UserNotificationSettingsId
import com.drarara.datahub.runtime.workflow.service.WorkflowStore
import com.drarara.datahub.runtime.workflow.service.management.command.ChangeUserNotificationSettingsCommand
import java.util.Optional

/**
 * Keeps the users' workflow notification settings, one row per application and user.
 */
class DefaultUserNotificationSettingsApplicationService(private val store: WorkflowStore) : UserNotificationSettingsApplicationService {

    /**
     * A null from the store becomes an empty Optional; otherwise positions 0 to 3 are read as the
     * candidate, assignee, time limit and due date flags.
     */
    override fun userNotificationSettingsOfId(id: UserNotificationSettingsId, dataLocationName: String):
            Optional<UserNotificationSettingsApplicationService.UserNotificationSettingsData> =
        Optional.ofNullable(store.inTransaction(dataLocationName) {
            // The row is looked up by application name and the plain user name string inside the
            // ID's user name.
            store.notificationSettings(it, id.applicationName, id.userName.userName)
        }?.let { UserNotificationSettingsApplicationService.UserNotificationSettingsData(it[0], it[1], it[2], it[3]) })

    override fun changeUserNotificationSettings(command: ChangeUserNotificationSettingsCommand) = with(command) {
        store.inTransaction(dataLocationName) {
            // This list order is what the reader's indexes 0 to 3 expect; reordering either side
            // silently swaps the flags.
            store.saveNotificationSettings(it, userNotificationSettingsId.applicationName, userNotificationSettingsId.userName.userName,
                listOf(enableCandidateNotifications, enableAssigneeNotifications, enableUserTaskTimeLimitNotifications,
                    enableWorkflowDueDateNotifications))
        }
    }
}
