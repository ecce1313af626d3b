/*
 * Time-limit notification settings for a user task; every field defaults to null or false.
 */
package com.drarara.mdm.runtime.model.logical.workflow

data class UserTaskTimeLimitNotificationSettings(
    val maxDurationMinutes: Int? = null,
    val notifyCandidatesOrAssignee: Boolean = false,
    val notifyAdmin: Boolean = false,
    val notifyRole: String? = null,
)
