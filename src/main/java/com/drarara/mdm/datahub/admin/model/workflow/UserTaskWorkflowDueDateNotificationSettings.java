package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * Notification settings based on the global Due Date of the workflow
 */

public class UserTaskWorkflowDueDateNotificationSettings {


	/**
	 * This is the only option. Unlike the time-limit settings, there is no duration, admin or role
	 * choice. It defaults to false.
	 */
	protected boolean notifyCandidatesOrAssignee ;

	public boolean isNotifyCandidatesOrAssignee() {
		return notifyCandidatesOrAssignee;
	}

	public void setNotifyCandidatesOrAssignee(boolean notifyCandidatesOrAssignee) {
		this.notifyCandidatesOrAssignee = notifyCandidatesOrAssignee;
	}

}
