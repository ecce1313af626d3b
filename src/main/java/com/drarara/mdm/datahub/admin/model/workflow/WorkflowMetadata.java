/*
 * Six workflow metadata items; WorkflowMetadataChange gives one a default expression.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum WorkflowMetadata {
	DESCRIPTION,
	DUE_DATE,
	INITIATOR_NAME,
	NEXT_TASK_ASSIGNEE,
	PRIORITY,
	START_COMMENT,
}
