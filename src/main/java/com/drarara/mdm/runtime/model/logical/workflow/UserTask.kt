/*
 * Models a user task step of a workflow. It passes its name, workflow name, outgoing transitions
 * and icon to the Task base class and adds its own settings for assignment, notifications, the
 * related application and the root entity.
 */
package com.drarara.mdm.runtime.model.logical.workflow

import com.drarara.mdm.runtime.model.logical.workflow.authoring.RootEntity
import com.drarara.mdm.runtime.model.logical.workflow.authoring.SemQLCondition

/**
 * Both notification settings default to instances built entirely from their own defaults, so
 * callers may omit them.
 */
class UserTask(
    workflowName: String,
    name: String,
    outgoingTransitions: Collection<UserTaskTransition>,
    iconUri: String?,
    val relatedApplicationName: String,
    val assigneeRequiredRole: String?,
    val assigneeCondition: SemQLCondition?,
    val assigneeCanReleaseTask: Boolean,
    val enableCandidateNotifications: Boolean,
    val enableAssigneeNotifications: Boolean,
    val type: UserTaskDefinition,
    val rootEntity: RootEntity,
    val collectionViewName: String?,
    val timeLimitNotificationSettings: UserTaskTimeLimitNotificationSettings = UserTaskTimeLimitNotificationSettings(),
    val workflowDueDateNotificationSettings: UserTaskWorkflowDueDateNotificationSettings = UserTaskWorkflowDueDateNotificationSettings(),
) : Task(name, workflowName, outgoingTransitions, iconUri) {

    /**
     * Prints only the simple class name and the task name, leaving out all the settings.
     */
    override fun toString(): String = "${javaClass.simpleName}(name=$name)"
}
