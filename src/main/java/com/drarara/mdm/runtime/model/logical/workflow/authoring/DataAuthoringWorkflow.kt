/*
 * Workflow subtype for data authoring that adds a DataScope to the base Workflow's name, admin
 * role, steps, retention policy and notification settings. Admin role, steps and notification
 * settings have defaults, while retention policy and data scope must be passed in.
 */
package com.drarara.mdm.runtime.model.logical.workflow.authoring

import com.drarara.mdm.runtime.model.logical.workflow.RetentionPolicy
import com.drarara.mdm.runtime.model.logical.workflow.Step
import com.drarara.mdm.runtime.model.logical.workflow.Workflow
import com.drarara.mdm.runtime.model.logical.workflow.WorkflowNotificationSettings

class DataAuthoringWorkflow(
        name: String,
        workflowAdminRole: String? = null,
        steps: MutableList<Step> = mutableListOf(),
        retentionPolicy: RetentionPolicy,
        notificationSettings: WorkflowNotificationSettings = WorkflowNotificationSettings(notifyAdminOnWorkflowDueDate = false),
        val dataScope: DataScope
) : Workflow(name, workflowAdminRole, steps, retentionPolicy, notificationSettings) {

    /**
     * Leaves out steps, retention policy and dataScope.
     */
    override fun toString(): String = "${javaClass.simpleName}(name=$name, workflowAdminRole=$workflowAdminRole)"

}
