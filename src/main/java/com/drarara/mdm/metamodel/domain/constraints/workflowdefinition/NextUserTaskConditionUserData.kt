/*
 * Holds the next user task's name for the assignee-condition issue.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

data class NextUserTaskConditionUserData(
    val nextUserTaskName: String
)
