package com.drarara.mdm.runtime.activity;

import java.util.List;
import java.util.Objects;

import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

/**
 * The rules that every activity and task implementation shares.
 * <ul>
 * <li>A task is complete once it has a completion date, claimed once it has a performer.</li>
 * <li>An open task of a running activity may be claimed, when not claimed yet, by a data admin or
 * a holder of its assignee role.</li>
 * <li>A claimed open task may be unclaimed by its performer or a data admin; completed, and its
 * data modified, by its performer only.</li>
 * <li>The current task of an activity is its last open task; the previous one is the last completed
 * task before it.</li>
 * <li>The properties of an activity can be edited while it runs.</li>
 * </ul>
 */
public final class TaskSupport {

	private TaskSupport() {
	}

	public static boolean isComplete(IActivityTask pTask) {
		return pTask.getTaskCompletionDate() != null;
	}

	public static boolean isClaimed(IActivityTask pTask) {
		return pTask.getTaskPerformer() != null;
	}

	private static boolean isOpen(IActivityTask pTask) {
		return !isComplete(pTask) && pTask.getActivityStatus() == ActivityStatus.RUNNING;
	}

	private static boolean isPerformer(IActivityTask pTask, ILogicalModelSecurityProvider pSecuProvider) {
		return pTask.getTaskPerformer() != null && pTask.getTaskPerformer().equals(pSecuProvider.getUsername());
	}

	public static boolean isClaimable(IActivityTask pTask, ILogicalModelSecurityProvider pSecuProvider) {
		return isOpen(pTask) && !isClaimed(pTask)
				&& (pSecuProvider.isDataAdmin() || pSecuProvider.getRoleNames().contains(pTask.getTaskAssigneeRole()));
	}

	public static boolean isUnclaimable(IActivityTask pTask, ILogicalModelSecurityProvider pSecuProvider) {
		return isOpen(pTask) && isClaimed(pTask) && (isPerformer(pTask, pSecuProvider) || pSecuProvider.isDataAdmin());
	}

	public static boolean isCompletable(IActivityTask pTask, ILogicalModelSecurityProvider pSecuProvider) {
		return isOpen(pTask) && isPerformer(pTask, pSecuProvider);
	}

	public static boolean isTaskDataModifiable(IActivityTask pTask, ILogicalModelSecurityProvider pSecuProvider) {
		return isOpen(pTask) && isPerformer(pTask, pSecuProvider);
	}

	public static void assertClaimable(IActivityTask pTask, ILogicalModelSecurityProvider pSecuProvider) {
		if (!isClaimable(pTask, pSecuProvider)) {
			throw new ActivityIllegalStateException("Task " + toString(pTask) + " cannot be claimed by " + pSecuProvider.getUsername());
		}
	}

	public static void assertUnclaimable(IActivityTask pTask, ILogicalModelSecurityProvider pSecuProvider) {
		if (!isUnclaimable(pTask, pSecuProvider)) {
			throw new ActivityIllegalStateException("Task " + toString(pTask) + " cannot be unclaimed by " + pSecuProvider.getUsername());
		}
	}

	public static void assertCompletable(IActivityTask pTask, ILogicalModelSecurityProvider pSecuProvider) {
		if (!isCompletable(pTask, pSecuProvider)) {
			throw new ActivityIllegalStateException("Task " + toString(pTask) + " cannot be completed by " + pSecuProvider.getUsername());
		}
	}

	public static void assertTaskDataModifiable(IActivityTask pTask, ILogicalModelSecurityProvider pSecuProvider) {
		if (!isTaskDataModifiable(pTask, pSecuProvider)) {
			throw new ActivityIllegalStateException("The data of task " + toString(pTask) + " cannot be modified by "
					+ pSecuProvider.getUsername());
		}
	}

	/** The transition that completed the task, or null while it is not completed. */
	public static IWorkflowTransition getTransition(IActivityTask pTask) throws NoSuchTransitionException {
		if (pTask.getTransitionName() == null) {
			return null;
		}
		return pTask.getHumanTask().getOutgoingTransition(pTask.getTransitionName());
	}

	/** The workflow task that the completion led to, or null while the task is not completed. */
	public static IHumanTask getTransitionHumanTask(IActivityTask pTask) throws NoSuchTaskException {
		if (pTask.getTransitionTaskName() == null) {
			return null;
		}
		return pTask.getHumanWorkflow().getTask(pTask.getTransitionTaskName());
	}

	public static IActivityTask getCurrentTask(IActivity pActivity) {
		final List<IActivityTask> history = pActivity.getTaskHistory();
		for (int i = history.size() - 1; i >= 0; i--) {
			if (!isComplete(history.get(i))) {
				return history.get(i);
			}
		}
		return null;
	}

	public static IActivityTask getPreviousTask(IActivity pActivity) {
		final List<IActivityTask> history = pActivity.getTaskHistory();
		for (int i = history.size() - 1; i >= 0; i--) {
			if (isComplete(history.get(i))) {
				return history.get(i);
			}
		}
		return null;
	}

	public static boolean isPropertiesEditable(IActivity pActivity) {
		return pActivity.getActivityStatus() == ActivityStatus.RUNNING;
	}

	public static int hashCode(IActivityTask pTask) {
		return Objects.hashCode(pTask.getTaskUUID());
	}

	/** Tasks are equal when they have the same task UUID. */
	public static boolean equal(IActivityTask pTask, Object pObject) {
		if (pTask == pObject) {
			return true;
		}
		if (!(pObject instanceof IActivityTask)) {
			return false;
		}
		return pTask.getTaskUUID() != null && pTask.getTaskUUID().equals(((IActivityTask) pObject).getTaskUUID());
	}

	public static String toString(IActivityTask pTask) {
		return pTask.getWorkflowName() + "/" + pTask.getTaskName() + "#" + pTask.getTaskSequence() + " (" + pTask.getTaskUUID() + ")";
	}
}
