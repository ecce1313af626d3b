/*
 * Due-date notification setting for a user task, false by default.
 */
package com.drarara.mdm.runtime.model.logical.workflow

data class UserTaskWorkflowDueDateNotificationSettings(
    val notifyCandidatesOrAssignee: Boolean = false,
)
