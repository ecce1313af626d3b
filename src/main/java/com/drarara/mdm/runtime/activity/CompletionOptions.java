package com.drarara.mdm.runtime.activity;

import java.util.Locale;

/**
 * Options of a task completion: claim the next task for the performer, notify the next task's
 * assignee role, and the locale of that notification.
 */
public class CompletionOptions {

	private boolean claimNextTask;
	private boolean notifyNextTaskAssignee;
	private Locale notificationLocale;

	public boolean isClaimNextTask() {
		return claimNextTask;
	}

	public void setClaimNextTask(boolean pClaimNextTask) {
		claimNextTask = pClaimNextTask;
	}

	public boolean isNotifyNextTaskAssignee() {
		return notifyNextTaskAssignee;
	}

	public void setNotifyNextTaskAssignee(boolean pNotifyNextTaskAssignee) {
		notifyNextTaskAssignee = pNotifyNextTaskAssignee;
	}

	public Locale getNotificationLocale() {
		return notificationLocale;
	}

	public void setNotificationLocale(Locale pNotificationLocale) {
		notificationLocale = pNotificationLocale;
	}
}
