/*
 * Describes one task notification: what to send (subject and message keys plus extra addresses),
 * whom to send it to (recipient flags, including the performers of one named other task) and when
 * to send it (one flag per TaskEvent). isOnEvent turns an event into its matching flag, so a
 * caller holding an event can filter a task's notifications by it. After AutoValue's own checks,
 * the builder requires that targeting another task's performers comes with that task's name.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Optional;
import java.util.Set;

@AutoValue
public abstract class LegacyWorkflowTaskNotificationDefinition {

	public abstract MessageKey subjectKey();

	public abstract MessageKey messageKey();

	public abstract Set<String> customEmails();

	public abstract boolean toPerformersInWorkflow();

	public abstract boolean toPerformersOfOtherTask();

	/**
	 * Must be present when toPerformersOfOtherTask is true; see build().
	 */
	public abstract Optional<LegacyWorkflowTaskName> otherTask();

	public abstract boolean toMembersOfAssignedToRole();

	public abstract boolean toMembersOfAssignerRole();

	public abstract boolean toMembersOfAdminRole();

	public abstract boolean toPerformersOfTask();

	public abstract boolean toCurrentAssignee();

	public abstract boolean toUnassignedAssignee();

	public abstract boolean isOnTaskStart();

	public abstract boolean isOnTaskFinish();

	public abstract boolean isOnTaskAssign();

	public abstract boolean isOnTaskUnassign();

	public abstract boolean isOnTaskReassign();

	public abstract boolean isOnTaskPendingMaxReached();

	public abstract boolean isOnTaskRunningMaxReached();

	public abstract boolean isOnTaskTotalMaxReached();

	public static Builder builder() {
		return new AutoValue_LegacyWorkflowTaskNotificationDefinition.Builder();
	}

	/**
	 * Maps each of the eight TaskEvent constants to its own flag, so TASK_PENDING_MAX_REACHED
	 * returns isOnTaskPendingMaxReached(). The default branch is reached only by a constant added
	 * to TaskEvent without a case here. A null event fails with NullPointerException at the
	 * switch.
	 */
	public boolean isOnEvent(final TaskEvent event) {
		switch (event) {
			case TASK_STARTED:
				return this.isOnTaskStart();
			case TASK_FINISHED:
				return this.isOnTaskFinish();
			case TASK_ASSIGNED:
				return this.isOnTaskAssign();
			case TASK_UNASSIGNED:
				return this.isOnTaskUnassign();
			case TASK_REASSIGNED:
				return this.isOnTaskReassign();
			case TASK_PENDING_MAX_REACHED:
				return this.isOnTaskPendingMaxReached();
			case TASK_RUNNING_MAX_REACHED:
				return this.isOnTaskRunningMaxReached();
			case TASK_TOTAL_MAX_REACHED:
				return this.isOnTaskTotalMaxReached();
			default:
				throw new UnsupportedOperationException(event + ": unexpected event");
		}
	}

	/**
	 * Events a notification can be tied to, each with a readable label from displayName().
	 * isOnEvent needs a case for every constant added here.
	 */
	public static enum TaskEvent {
		TASK_STARTED("Task Started"),
		TASK_FINISHED("Task Finished"),
		TASK_ASSIGNED("Task Assigned"),
		TASK_UNASSIGNED("Task Unassigned"),
		TASK_REASSIGNED("Task Reassigned"),
		TASK_PENDING_MAX_REACHED("Task Max Pending Duration Reached"),
		TASK_RUNNING_MAX_REACHED("Task Max Running Duration Reached"),
		TASK_TOTAL_MAX_REACHED("Task Total Duration Reached");

		/**
		 * Readable label fixed per constant by the enum constructor, for example "Task Started"
		 * for TASK_STARTED.
		 */
		private final String displayName;

		public String displayName() {
			return this.displayName;
		}

		private TaskEvent(final String displayName) {
			this.displayName = displayName;
		}
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder subjectKey(final MessageKey subjectKey);

		public abstract Builder messageKey(final MessageKey messageKey);

		public abstract Builder customEmails(final Set<String> mailToList);

		public abstract Builder toPerformersInWorkflow(final boolean toPerformersInWorkflow);

		public abstract Builder toPerformersOfOtherTask(final boolean toPerformersOfOtherTask);

		public abstract Builder otherTask(final Optional<LegacyWorkflowTaskName> otherTask);

		public abstract Builder toMembersOfAssignedToRole(final boolean toMembersOfAssignedToRole);

		public abstract Builder toMembersOfAssignerRole(final boolean toMembersOfAssignerRole);

		public abstract Builder toMembersOfAdminRole(final boolean toMembersOfAdminRole);

		public abstract Builder toPerformersOfTask(final boolean toPerformersOfTask);

		public abstract Builder toCurrentAssignee(final boolean toCurrentAssignee);

		public abstract Builder toUnassignedAssignee(final boolean toUnassignedAssignee);

		public abstract Builder isOnTaskStart(final boolean isOnTaskStart);

		public abstract Builder isOnTaskFinish(final boolean isOnTaskFinish);

		public abstract Builder isOnTaskAssign(final boolean isOnTaskAssign);

		public abstract Builder isOnTaskUnassign(final boolean isOnTaskUnassign);

		public abstract Builder isOnTaskReassign(final boolean isOnTaskReassign);

		public abstract Builder isOnTaskPendingMaxReached(final boolean isOnTaskPendingMaxReached);

		public abstract Builder isOnTaskRunningMaxReached(final boolean isOnTaskRunningMaxReached);

		public abstract Builder isOnTaskTotalMaxReached(final boolean isOnTaskTotalMaxReached);

		abstract LegacyWorkflowTaskNotificationDefinition _build();

		/**
		 * Validates the built value rather than the builder, so defaults count: an otherTask that
		 * was never set is empty, so toPerformersOfOtherTask(true) without it throws
		 * IllegalStateException. The reverse is not checked, so otherTask may be present while the
		 * flag is false.
		 */
		public LegacyWorkflowTaskNotificationDefinition build() {
			final LegacyWorkflowTaskNotificationDefinition notificationDefinition = this._build();
			if (notificationDefinition.toPerformersOfOtherTask()) {
				Preconditions.checkState(notificationDefinition.otherTask().isPresent(),
					"otherTask must be present if toPerformersOfOtherTask is true!");
			}
			return notificationDefinition;
		}

	}

}
