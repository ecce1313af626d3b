/*
 * Notification options for a workflow, with admin due-date notification off by default.
 */
package com.drarara.mdm.runtime.model.logical.workflow

data class WorkflowNotificationSettings(
        val notifyAdminOnWorkflowDueDate: Boolean = false
)
