/*
 * Defines string keys that name workflow task properties, such as assignee role, claim and
 * completion dates, performer and sequence. It also holds keys for the start and latest comment
 * titles and their dialog titles. The interface is deprecated and extends ActivityProps, so
 * implementors inherit that interface's members as well.
 */
package com.drarara.platform.runtime.activity;

@Deprecated
public interface ActivityTaskProperties extends ActivityProps {

	// Task properties

	static final String WORKFLOW_NAME_PROP = "workflowName";
	static final String TASK_ASSIGNEE_ROLE_PROP = "taskAssigneeRole";
	static final String TASK_CLAIM_DATE_PROP = "taskClaimDate";
	static final String TASK_COMPLETION_COMMENTS_PROP = "taskCompletionComments";
	static final String TASK_COMPLETION_DATE_PROP = "taskCompletionDate";
	static final String TASK_CREATION_DATE_PROP = "taskCreationDate";
	static final String TASK_CREATION_USER_PROP = "taskCreationUser";
	static final String TASK_NAME_PROP = "taskName";
	static final String TASK_PERFORMER_PROP = "taskPerformer";
	static final String TASK_ROLE_NOTIFIED_PROP = "taskRoleNotified";	
	static final String TASK_SEQUENCE_PROP = "taskSequence";
	static final String TASK_UUID_PROP = "taskUUID";
	static final String TRANSITION_TASK_NAME_PROP = "transitionTaskName";

	/**
	 * The constant names mention comments, while the key strings name comment titles.
	 */
	static final String TASK_START_COMMENT_PROP = "startCommentTitle";
	static final String TASK_LATEST_COMMENT_PROP = "latestCommentTitle";

	static final String TASK_START_COMMENT_DIALOG_TITLE = "startCommentPopUpDialogTitle";
	static final String TASK_LATEST_COMMENT_DIALOG_TITLE = "latestCommentPopUpDialogTitle";
}
