/*
 * Holds string keys for named workflow values, grouped by subject: the load and workflow, the
 * admin role, the current, previous and next task, the event and transition, and URLs. Each key's
 * identity is its string value, not its Java name. Renaming a constant is therefore harmless,
 * while editing a string changes the key that anything matching on it will see.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow;

/**
 * Abstract and holding only static constants, so it cannot be instantiated directly and acts as a
 * namespace for the keys.
 */
public abstract class LegacyWorkflowVariables {

	public static final String LOAD_ID = "LoadId";
	public static final String JOB_NAME = "JobName";
	/**
	 * The string value carries a Legacy prefix that the constant name lacks, so a lookup by
	 * "WorkflowName" would not match.
	 */
	public static final String WORKFLOW_NAME = "LegacyWorkflowName";
	public static final String ACTIVITY_LABEL = "ActivityLabel";

	/**
	 * Role keys come in triples of name, label and email. The same triple pattern repeats for the
	 * assigned and assigner roles of each task group below.
	 */
	public static final String ADMIN_ROLE_NAME = "AdminRoleName";
	public static final String ADMIN_ROLE_LABEL = "AdminRoleLabel";
	public static final String ADMIN_ROLE_EMAIL = "AdminRoleEmail";

	/**
	 * Current-task keys form the largest group. Besides identity and entity, they cover the root
	 * record count, roles, assignee, unassignee, three duration pairs, dates and execution count.
	 */
	public static final String CURRENT_TASK_NAME = "CurrentTaskName";
	public static final String CURRENT_TASK_LABEL = "CurrentTaskLabel";
	public static final String CURRENT_TASK_ENTITY_NAME = "CurrentTaskEntityName";
	public static final String CURRENT_TASK_ENTITY_LABEL = "CurrentTaskEntityLabel";
	public static final String CURRENT_TASK_ROOT_RECORD_COUNT = "CurrentTaskRootRecordCount";

	public static final String CURRENT_TASK_ASSIGNED_ROLE_NAME = "CurrentTaskAssignedRoleName";
	public static final String CURRENT_TASK_ASSIGNED_ROLE_LABEL = "CurrentTaskAssignedRoleLabel";
	public static final String CURRENT_TASK_ASSIGNED_ROLE_EMAIL = "CurrentTaskAssignedRoleEmail";

	public static final String CURRENT_TASK_ASSIGNER_ROLE_NAME = "CurrentTaskAssignerRoleName";
	public static final String CURRENT_TASK_ASSIGNER_ROLE_LABEL = "CurrentTaskAssignerRoleLabel";
	public static final String CURRENT_TASK_ASSIGNER_ROLE_EMAIL = "CurrentTaskAssignerRoleEmail";

	/**
	 * The display-name constant's string is "CurrentTaskAssigneeName", without the word Display.
	 * The same holds for the unassignee, previous assignee and next assignee keys.
	 */
	public static final String CURRENT_TASK_ASSIGNEE_DISPLAY_NAME = "CurrentTaskAssigneeName";
	public static final String CURRENT_TASK_ASSIGNEE_USERNAME = "CurrentTaskAssigneeUsername";
	public static final String CURRENT_TASK_ASSIGNEE_EMAIL = "CurrentTaskAssigneeEmail";

	public static final String CURRENT_TASK_UNASSIGNEE_DISPLAY_NAME = "CurrentTaskUnassigneeName";
	public static final String CURRENT_TASK_UNASSIGNEE_USERNAME = "CurrentTaskUnassigneeUsername";
	public static final String CURRENT_TASK_UNASSIGNEE_EMAIL = "CurrentTaskUnassigneeEmail";

	/**
	 * Each duration has a MAX and an ACTUAL key, for pending, running and total time. Only the
	 * current task has the pending and running pairs.
	 */
	public static final String CURRENT_TASK_PENDING_MAX_DURATION = "CurrentTaskPendingMaxDuration";
	public static final String CURRENT_TASK_PENDING_ACTUAL_DURATION = "CurrentTaskPendingActualDuration";

	public static final String CURRENT_TASK_RUNNING_MAX_DURATION = "CurrentTaskRunningMaxDuration";
	public static final String CURRENT_TASK_RUNNING_ACTUAL_DURATION = "CurrentTaskRunningActualDuration";

	public static final String CURRENT_TASK_TOTAL_MAX_DURATION = "CurrentTaskTotalMaxDuration";
	public static final String CURRENT_TASK_TOTAL_ACTUAL_DURATION = "CurrentTaskTotalActualDuration";

	public static final String CURRENT_TASK_START_DATE = "CurrentTaskStartDate";
	public static final String CURRENT_TASK_END_DATE = "CurrentTaskEndDate";
	public static final String CURRENT_TASK_EXEC_COUNT = "CurrentTaskExecCount";

	/**
	 * Event and transition keys carry no task prefix.
	 */
	public static final String CURRENT_EVENT = "CurrentEvent";
	public static final String TRANSITION_NAME = "TransitionName";
	public static final String TRANSITION_LABEL = "TransitionLabel";
	public static final String TRANSITION_COMMENTS = "TransitionComments";

	/**
	 * Previous-task keys mirror the current-task group, except that they omit the unassignee
	 * triple and the pending and running duration pairs.
	 */
	public static final String PREVIOUS_TASK_NAME = "PreviousTaskName";
	public static final String PREVIOUS_TASK_LABEL = "PreviousTaskLabel";
	public static final String PREVIOUS_TASK_ENTITY_NAME = "PreviousTaskEntityName";
	public static final String PREVIOUS_TASK_ENTITY_LABEL = "PreviousTaskEntityLabel";
	public static final String PREVIOUS_TASK_ROOT_RECORD_COUNT = "PreviousTaskRootRecordCount";

	public static final String PREVIOUS_TASK_ASSIGNED_ROLE_NAME = "PreviousTaskAssignedRoleName";
	public static final String PREVIOUS_TASK_ASSIGNED_ROLE_LABEL = "PreviousTaskAssignedRoleLabel";
	public static final String PREVIOUS_TASK_ASSIGNED_ROLE_EMAIL = "PreviousTaskAssignedRoleEmail";

	public static final String PREVIOUS_TASK_ASSIGNER_ROLE_NAME = "PreviousTaskAssignerRoleName";
	public static final String PREVIOUS_TASK_ASSIGNER_ROLE_LABEL = "PreviousTaskAssignerRoleLabel";
	public static final String PREVIOUS_TASK_ASSIGNER_ROLE_EMAIL = "PreviousTaskAssignerRoleEmail";

	public static final String PREVIOUS_TASK_ASSIGNEE_DISPLAY_NAME = "PreviousTaskAssigneeName";
	public static final String PREVIOUS_TASK_ASSIGNEE_USERNAME = "PreviousTaskAssigneeUsername";
	public static final String PREVIOUS_TASK_ASSIGNEE_EMAIL = "PreviousTaskAssigneeEmail";

	public static final String PREVIOUS_TASK_TOTAL_MAX_DURATION = "PreviousTaskTotalMaxDuration";
	public static final String PREVIOUS_TASK_TOTAL_ACTUAL_DURATION = "PreviousTaskTotalActualDuration";

	public static final String PREVIOUS_TASK_START_DATE = "PreviousTaskStartDate";
	public static final String PREVIOUS_TASK_END_DATE = "PreviousTaskEndDate";
	public static final String PREVIOUS_TASK_EXEC_COUNT = "PreviousTaskExecCount";

	/**
	 * Next-task keys stop at identity, entity, roles and assignee. There is no root record count,
	 * duration, date or execution count for the next task.
	 */
	public static final String NEXT_TASK_NAME = "NextTaskName";
	public static final String NEXT_TASK_LABEL = "NextTaskLabel";
	public static final String NEXT_TASK_ENTITY_NAME = "NextTaskEntityName";
	public static final String NEXT_TASK_ENTITY_LABEL = "NextTaskEntityLabel";

	public static final String NEXT_TASK_ASSIGNED_ROLE_NAME = "NextTaskAssignedRoleName";
	public static final String NEXT_TASK_ASSIGNED_ROLE_LABEL = "NextTaskAssignedRoleLabel";
	public static final String NEXT_TASK_ASSIGNED_ROLE_EMAIL = "NextTaskAssignedRoleEmail";

	public static final String NEXT_TASK_ASSIGNER_ROLE_NAME = "NextTaskAssignerRoleName";
	public static final String NEXT_TASK_ASSIGNER_ROLE_LABEL = "NextTaskAssignerRoleLabel";
	public static final String NEXT_TASK_ASSIGNER_ROLE_EMAIL = "NextTaskAssignerRoleEmail";

	public static final String NEXT_TASK_ASSIGNEE_DISPLAY_NAME = "NextTaskAssigneeName";
	public static final String NEXT_TASK_ASSIGNEE_USERNAME = "NextTaskAssigneeUsername";
	public static final String NEXT_TASK_ASSIGNEE_EMAIL = "NextTaskAssigneeEmail";

	/**
	 * URL and action keys close the set. Their string values are key names only and hold no URL
	 * themselves.
	 */
	public static final String SERVER_BASE_URL = "ServerBaseUrl";
	public static final String APPLICATION_BASE_URL = "ApplicationBaseUrl";
	public static final String WORKFLOW_URL = "WorkflowUrl";
	public static final String VIEW_WORKFLOW_ACTION = "ViewWorkflowAction";

}
