/*
 * Settings for alerts on time spent in a user task: a limit in minutes, and whether to tell the
 * candidates or assignee, the admin, or holders of a named role.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

/*
 * Notification settings based on time spent in a task
 */
public class UserTaskTimeLimitNotificationSettings {


	/**
	 * An Integer, so it can be null as well as zero, and nothing here rejects zero or negative
	 * values.
	 */
	protected Integer maxDurationMinutes ;
	protected boolean notifyCandidatesOrAssignee ;
	protected boolean notifyAdmin ;
	protected String notifyRole ;

	public Integer getMaxDurationMinutes() {
		return maxDurationMinutes;
	}

	public void setMaxDurationMinutes(Integer maxDurationMinutes) {
		this.maxDurationMinutes = maxDurationMinutes;
	}
	public boolean isNotifyCandidatesOrAssignee() {
		return notifyCandidatesOrAssignee;
	}

	public void setNotifyCandidatesOrAssignee(boolean notifyCandidatesOrAssignee) {
		this.notifyCandidatesOrAssignee = notifyCandidatesOrAssignee;
	}

	public boolean isNotifyAdmin() {
		return notifyAdmin;
	}

	public void setNotifyAdmin(boolean notifyAdmin) {
		this.notifyAdmin = notifyAdmin;
	}

	public String getNotifyRole() {
		return notifyRole;
	}

	public void setNotifyRole(String notifyRole) {
		this.notifyRole = notifyRole;
	}

	}
