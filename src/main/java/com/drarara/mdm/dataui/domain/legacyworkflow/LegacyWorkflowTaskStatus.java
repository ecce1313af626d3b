package com.drarara.mdm.dataui.domain.legacyworkflow;

/**
 * Status of a workflow task.
 */
public enum LegacyWorkflowTaskStatus {
	/**
	 * Only two states exist. currentTask takes the status from the workflow's last event.
	 */
	PENDING,
	RUNNING
}
