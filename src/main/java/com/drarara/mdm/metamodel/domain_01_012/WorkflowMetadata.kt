/*
 * Six named metadata items a workflow start or task can carry.
 */
package com.drarara.mdm.metamodel.domain_01_012

enum class WorkflowMetadata {
    INITIATOR_NAME,
    DESCRIPTION,
    PRIORITY,
    DUE_DATE,
    START_COMMENT,
    NEXT_TASK_ASSIGNEE
}
