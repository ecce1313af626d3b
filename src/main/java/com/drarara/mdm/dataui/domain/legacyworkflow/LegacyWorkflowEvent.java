package com.drarara.mdm.dataui.domain.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskName;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionName;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

/**
 * One entry in a workflow's event history. Its type decides which Optional fields are filled, as
 * the field notes say. The builder rejects a missing value for any non-Optional property,
 * including taskInstanceIndex. Optional properties left unset stay empty.
 */
@AutoValue
public abstract class LegacyWorkflowEvent {

	public abstract Type type();

	/**
	 * The referenced workflow
	 */
	public abstract LegacyWorkflowId workflowId();

	/**
	 * Time of the event occurence
	 */
	public abstract Instant eventDate();

	/**
	 * Duration since the previous event. The value is Optional.empty() for the first event in a workflow.
	 */
	public abstract Optional<Duration> elapsedTime();

	/**
	 * The UI user who generated this event
	 */
	public abstract String performer();

	/**
	 * The task concerned by the event (e.g. the new task for a transition event, the task for an assignation event)
	 */
	public abstract LegacyWorkflowTaskName taskName();

	/**
	 * Start with 1
	 */
	public abstract int taskInstanceIndex();

	/**
	 * Status of the task concerned by the event
	 */
	public abstract LegacyWorkflowTaskStatus taskStatus();

	/**
	 * Present for task start events.
	 */
	public abstract Optional<StepperInstanceId> stepperInstanceId();

	/**
	 * Task role (sourced from the task definition record). Present for task events only.
	 */
	public abstract Optional<String> assignedToRole();

	/**
	 * User and/or role who can assign the task (sourced from the task definition record). Present for task events only.
	 */
	public abstract Optional<String> assignerRole();

	/**
	 * Assigned user
	 */
	public abstract Optional<String> assignee();

	/**
	 * User removed from the assignation. Only present on unassign and reassign events.
	 */
	public abstract Optional<String> unassignedAssignee();

	/**
	 * Present for transition, submit and cancel events only
	 */
	public abstract Optional<LegacyWorkflowTaskName> previousTaskName();

	/**
	 * Present for transition, submit and cancel events only
	 */
	public abstract Optional<LegacyWorkflowTransitionName> transitionName();

	public abstract Optional<String> comment();

	/**
	 * The last two constants end the whole workflow and carry the transition that ended it. The
	 * others concern a single task.
	 */
	public enum Type {
		TASK_START,
		TASK_FINISH,
		TRANSITION,
		TASK_ASSIGN,
		TASK_UNASSIGN,
		TASK_REASSIGN,

		WORKFLOW_CANCEL,
		WORKFLOW_SUBMIT
	}

	public static Builder builder() {
		return new AutoValue_LegacyWorkflowEvent.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {
		public abstract Builder type(Type type);

		public abstract Builder workflowId(LegacyWorkflowId workflowId);

		public abstract Builder eventDate(Instant eventDate);

		public abstract Builder elapsedTime(Optional<Duration> elapsedTime);

		public abstract Builder performer(String performer);

		public abstract Builder taskName(LegacyWorkflowTaskName taskName);

		/**
		 * Built events get 1 for builtin tasks, and for a task that has not run before. Later
		 * entries into that task count up from there.
		 */
		public abstract Builder taskInstanceIndex(int taskInstanceIndex);

		public abstract Builder taskStatus(LegacyWorkflowTaskStatus taskStatus);

		public abstract Builder stepperInstanceId(Optional<StepperInstanceId> stepperInstanceId);

		public abstract Builder assignedToRole(Optional<String> assignedToRole);

		public abstract Builder assignerRole(Optional<String> assignerRole);

		public abstract Builder assignee(Optional<String> assignee);

		public abstract Builder unassignedAssignee(Optional<String> unassignedAssignee);

		public abstract Builder previousTaskName(Optional<LegacyWorkflowTaskName> previousTaskName);

		public abstract Builder transitionName(Optional<LegacyWorkflowTransitionName> transitionName);

		public abstract Builder comment(Optional<String> comment);

		/**
		 * Throws IllegalStateException if a non-Optional property was never set.
		 */
		public abstract LegacyWorkflowEvent build();
	}

}
