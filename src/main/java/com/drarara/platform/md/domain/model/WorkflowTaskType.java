/*
 * Names the kinds of workflow task: authoring tasks and four built-in steps.
 */
package com.drarara.platform.md.domain.model;

public enum WorkflowTaskType {
	AUTHORING_TASK, BUILTIN_CANCEL, BUILTIN_END, BUILTIN_START, BUILTIN_SUBMIT
}
