/*
 * Lists six workflow metadata keys, ordered as declared with INITIATOR_NAME first.
 */
package com.drarara.mdm.metamodel.domain_01_011

enum class WorkflowMetadata {
    INITIATOR_NAME,
    DESCRIPTION,
    PRIORITY,
    DUE_DATE,
    START_COMMENT,
    NEXT_TASK_ASSIGNEE;
}
