/*
 * Names six workflow metadata fields, from initiator name to next task assignee.
 */
package com.drarara.mdm.metamodel.domain

enum class WorkflowMetadata {
    INITIATOR_NAME, DESCRIPTION, PRIORITY, DUE_DATE, START_COMMENT, NEXT_TASK_ASSIGNEE
}
