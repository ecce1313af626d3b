package com.drarara.mdm.runtime.activity;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.logical.IHumanTask;

/**
 * The legacy workflow activities of one application: start an activity at a start task, claim,
 * unclaim and complete tasks, and read activities and task lists.
 */
public interface IActivityService {

	/** The outcome of a task completion. */
	interface ITaskCompletionResult {

		/** False when the transition's validations blocked the completion. */
		boolean isCompleted();

		boolean isWorkflowSubmitted();

		/** The batch of the submitted workflow, null unless it was submitted. */
		Long getSubmittedBatchID();

		boolean isNewTaskStarted();

		boolean isWorkflowCanceled();

		/** The task the transition started, null when none was. */
		IActivityTask getNewTask();

		/** The validation report that blocked the completion, null when it passed. */
		IPreTransitionProblemsReport getTransitionValidationReport();
	}

	IActivityTask startActivity(IHumanTask pStartTask, String pActivityLabel, String pComments, ActivityPriority pPriority,
			boolean pClaimTask, boolean pNotifyAssigneeRole, Locale pNotificationLocale)
			throws ActivityPermissionDeniedException, IllegalArgumentException;

	void claimTask(UUID pTaskID) throws ActivityIllegalStateException, ActivityPermissionDeniedException;

	void unclaimTask(UUID pTaskID, boolean pNotifyAssignee, Locale pNotificationLocale)
			throws ActivityIllegalStateException, ActivityPermissionDeniedException;

	ITaskCompletionResult completeTask(UUID pTaskID, String pTransitionName, String pCompletionComments,
			CompletionOptions pOptions) throws ActivityIllegalStateException, ActivityPermissionDeniedException;

	IActivity getActivity(UUID pActivityID);

	IActivityTask getTask(UUID pTaskUUID);

	List<IActivityTask> listTasks(String pApplicationName, TaskFilterType pFilter, PageCriteria pPageCriteria);

	long countTasks(String pApplicationName, TaskFilterType pFilter);
}
