/*
 * Reports that a user may not start a workflow or act on a task; the three factories build the
 * message from the user name and the workflow or task names, and the constructor takes any text.
 */
package com.drarara.mdm.runtime.activity;

import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;

/**
 * The user may not perform the requested operation on an activity or task.
 */
public class ActivityPermissionDeniedException extends RuntimeException {

	public ActivityPermissionDeniedException(String message) {
		super(message);
	}

	public static ActivityPermissionDeniedException workflowStartNotAuthorized(IHumanWorkflow pWorkflow, String pUsername) {
		return new ActivityPermissionDeniedException("User " + pUsername + " is not allowed to start workflow " + pWorkflow.getName());
	}

	/**
	 * Reads the task's workflow for its name, so getWorkflow must not return null here.
	 */
	public static ActivityPermissionDeniedException claimNotAuthorized(IHumanTask pTask, String pUsername) {
		return new ActivityPermissionDeniedException("User " + pUsername + " is not allowed to claim task " + pTask.getName()
				+ " of workflow " + pTask.getWorkflow().getName());
	}

	/**
	 * Has the same inputs as claimNotAuthorized and differs only in the action it names.
	 */
	public static ActivityPermissionDeniedException taskActionNotAuthorized(IHumanTask pTask, String pUsername) {
		return new ActivityPermissionDeniedException("User " + pUsername + " is not allowed to act on task " + pTask.getName()
				+ " of workflow " + pTask.getWorkflow().getName());
	}
}
