/*
 * DATA_AUTHORING is the only value, so UserTask.taskType holds it or null.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum UserTaskType {
	DATA_AUTHORING,
	;
}
