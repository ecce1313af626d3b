package com.drarara.datahub.runtime.workflow.domain.users.notification

import com.drarara.datahub.runtime.workflow.domain.users.User

/**
 * The notification settings of a user in one application.
 */
data class UserNotificationSettingsId(
    val applicationName: String,
    val userName: User
)
