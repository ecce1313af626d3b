package com.drarara.mdm.dataui.domain.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskName;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionDefinition;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;

import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * To consume a Legacy Workflow data, the recommanded way is to use the helpers methods. Eg.
 * {@code getCurrentTaskName()} or {@code getPreviousTaskName()}.
 * <p>
 * If you need another value than those provided by helpers, {@code events} can be sequencially
 * consumed.
 *
 */
@AutoValue
public abstract class LegacyWorkflowInstance {

    public abstract LegacyWorkflowId id();

    public abstract LegacyWorkflowName name();

    public abstract Optional<String> customLabel();

    public abstract LegacyWorkflowPriority priority();

	/**
	 * Ordered list of events for this Workflow instance. The first element is the
	 * first event.
	 */
	public abstract ImmutableList<LegacyWorkflowEvent> events();

    public abstract LoadStatus loadStatus();

	public static Builder builder() {
		return new AutoValue_LegacyWorkflowInstance.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder id(LegacyWorkflowId id);

		public abstract Builder name(LegacyWorkflowName name);

		public abstract Builder customLabel(Optional<String> customLabel);

		public abstract Builder priority(LegacyWorkflowPriority priority);

		public abstract Builder events(Iterable<LegacyWorkflowEvent> events);

        public abstract Builder loadStatus(LoadStatus loadStatus);

		abstract LegacyWorkflowInstance _build();

		/**
		 * Always build through this method and never through _build alone. It fills
		 * reversedEvents, and every helper below fails with NullPointerException while that field
		 * is null.
		 */
		public LegacyWorkflowInstance build() {
			LegacyWorkflowInstance workflow = _build();
			// reverse() gives a reversed view without copying, so index 0 is the most recent
			// event.
			workflow.reversedEvents = workflow.events().reverse();
			return workflow;
		}
	}

	////////////////////
	// Helpers methods
	////////////////////

	/**
	 * The name of the current task. The value is Optional.empty() when the last
	 * event is on a builtin task.
	 */
	public Optional<LegacyWorkflowTaskName> getCurrentTaskName() {
		// Throws IllegalStateException when there are no events, via getLastEvent.
		return getLastEvent().taskName().isBuiltinTask() ? Optional.empty() : Optional.of(getLastEvent().taskName());
	}

	/**
	 * The name of the previous task. The value is Optional.empty() if the workflow
	 * has not yet passed in a task.
	 */
	public Optional<LegacyWorkflowTaskName> getPreviousTaskName() {
		// Only TRANSITION events count here. The result is empty if there has been none.
		return getLastEventOfType(LegacyWorkflowEvent.Type.TRANSITION).map(LegacyWorkflowEvent::previousTaskName)
				.orElse(Optional.empty());
	}

	/**
	 * Returns a LegacyWorkflowInstance instance whose events are truncated to the
	 * last transition
	 *
	 * @return a new instance truncated to the last transition
	 */
	public LegacyWorkflowInstance truncateToLastTransition() {
		// Walks from newest to oldest and drops events up to the most recent TRANSITION,
		// WORKFLOW_CANCEL or WORKFLOW_SUBMIT. That boundary event is dropped too. Example: oldest
		// first [start, transition1, assign, transition2, finish] gives [start, transition1,
		// assign]. With no such event the result is empty.
		List<LegacyWorkflowEvent> reversedEventsTruncated = new LinkedList<>();
		boolean keep = false;
		for (LegacyWorkflowEvent event : reversedEvents) {
			if (keep) {
				reversedEventsTruncated.add(event);
				continue;
			}
			if (event.type() == LegacyWorkflowEvent.Type.TRANSITION
					|| event.type() == LegacyWorkflowEvent.Type.WORKFLOW_CANCEL
					|| event.type() == LegacyWorkflowEvent.Type.WORKFLOW_SUBMIT) {
				keep = true;
			}
		}
		// The list is reversed back to oldest first. Going through build() recomputes
		// reversedEvents for the new instance.
		return toBuilder().events(Lists.reverse(reversedEventsTruncated)).build();
	}

	/**
	 * An URI
	 *
	 * @return /mdm-app/dataLocationName/applicationName/legacy-workflow/loadId
	 */
	public String getURI() {
		// The two names use nameString(), while loadId is appended through its toString().
		return "/mdm-app/" + id().dataLocationName().nameString() + "/" + id().applicationName().nameString()
				+ "/legacy-workflow/" + id().loadId();
	}

	/**
	 * All assignee
	 */
	public Collection<String> getParticipatingUsers() {
		// The result is a set, so a user assigned several times appears once, in no set order.
		// Events without an assignee are skipped.
		return events().stream().filter(event -> event.assignee().isPresent()).map(event -> event.assignee().get())
				.collect(Collectors.toSet());
	}

	/**
	 * Users assigned to a task
	 */
	public Collection<String> getParticipatingUsers(LegacyWorkflowTaskName taskName) {
		Preconditions.checkNotNull(taskName);
		return events().stream().filter(event -> event.taskName().equals(taskName))
				.filter(event -> event.assignee().isPresent()).map(event -> event.assignee().get())
				.collect(Collectors.toSet());
	}

	/**
	 * The last user assigned for a task.
	 */
	public Optional<String> getLastParticipatingUser(LegacyWorkflowTaskName taskName) {
		Preconditions.checkNotNull(taskName);

		// limit(1) runs before collecting, so the set holds at most the newest assignee for this
		// task.
		Set<String> set = reversedEvents.stream().filter(event -> event.taskName().equals(taskName))
				.filter(event -> event.assignee().isPresent()).map(event -> event.assignee().get()).limit(1)
				.collect(Collectors.toSet());
		return set.isEmpty() ? Optional.empty() : Optional.of(set.iterator().next());
	}

	/**
	 * The user who started the workflow
	 *
	 * @throws IllegalStateException if there is no event in the workflow or if the
	 *                               first event does no have an assignee (which
	 *                               should not happen)
	 */
	public String getInitiator() {
		// The initiator is the first event's assignee. createStartTaskEvent always sets the
		// assignee to the performer.
		Preconditions.checkState(!events().isEmpty(), "LegacyWorkflow not started: no event!");
		Preconditions.checkState(events().get(0).assignee().isPresent(),
				"LegacyWorkflow first event has no assignee (should not happen)");

		return events().get(0).assignee().get();
	}

	/**
	 * @throws IllegalStateException if there is no event in the workflow.
	 * @return The last event that occured in this workflow instance
	 */
	public LegacyWorkflowEvent getLastEvent() {
		Preconditions.checkState(!reversedEvents.isEmpty(), "LegacyWorkflow not started: no last event!");

		return reversedEvents.get(0);
	}

	/**
	 * Search for the last event of a given type
	 *
	 * @return Optional.Empty if event type not found, otherwise the event (the more
	 *         recent if there are several events with the same type)
	 */
	public Optional<LegacyWorkflowEvent> getLastEventOfType(LegacyWorkflowEvent.Type type) {
		Preconditions.checkNotNull(type);
		return reversedEvents.stream().filter(event -> event.type() == type).findFirst();
	}

	/**
	 * Search for the earliest event of the run of consecutive events that have the
	 * same status than the last event
	 */
	public LegacyWorkflowEvent getCurrentStatusSourceEvent() {
		// Scans back from the newest event and stops at the first different status. Example:
		// statuses oldest first [PENDING, RUNNING, RUNNING] return the first RUNNING event. Throws
		// IllegalStateException when there are no events.
		LegacyWorkflowEvent statusEvent = getLastEvent();
		LegacyWorkflowTaskStatus status = statusEvent.taskStatus();
		for (int i = 1; i < reversedEvents.size(); ++i) {
			LegacyWorkflowEvent event = reversedEvents.get(i);

			if (event.taskStatus() == status) {
				statusEvent = event;
			} else {
				break;
			}
		}
		return statusEvent;
	}

	/**
	 * Search for the first event of the current task. An event is element of the
	 * task when it has the same task name and the same task instance index.
	 */
	public LegacyWorkflowEvent getCurrentTaskSourceEvent() {
		// Same scan as above, but an event must match both the task name and the instance index of
		// the newest event.
		LegacyWorkflowEvent taskEvent = getLastEvent();
		LegacyWorkflowTaskName taskName = taskEvent.taskName();
		int taskInstanceIndex = taskEvent.taskInstanceIndex();
		for (int i = 1; i < reversedEvents.size(); ++i) {
			LegacyWorkflowEvent event = reversedEvents.get(i);

			if (event.taskName().equals(taskName) && event.taskInstanceIndex() == taskInstanceIndex) {
				taskEvent = event;
			} else {
				break;
			}
		}
		return taskEvent;
	}

	//////////////////////////////
	// Workflow event creation
	/////////////////////////////

	// Note: events creation always rely on the parameters for user and dates (never
	// on the system), starting from the current event.

	public LegacyWorkflowEvent createStartTaskEvent(String performer, LegacyWorkflowTaskDefinition taskDefinition,
			StepperInstanceId stepperInstanceId, Instant eventDate) {
		Preconditions.checkNotNull(performer);
		Preconditions.checkNotNull(taskDefinition);

		// stepperInstanceId must be non-null, because Optional.of rejects null.
		return workflowEventBuilder(performer, taskDefinition, eventDate).type(LegacyWorkflowEvent.Type.TASK_START)
				.taskStatus(LegacyWorkflowTaskStatus.RUNNING).stepperInstanceId(Optional.of(stepperInstanceId))
				.assignee(Optional.of(performer)).build();
	}

	public LegacyWorkflowEvent createFinishTaskEvent(String performer, LegacyWorkflowTaskDefinition taskDefinition,
			Instant eventDate) {
		Preconditions.checkNotNull(performer);
		Preconditions.checkNotNull(taskDefinition);

		return workflowEventBuilder(performer, taskDefinition, eventDate).type(LegacyWorkflowEvent.Type.TASK_FINISH)
				.build();
	}

	public LegacyWorkflowEvent createTransitionEvent(String performer,
			LegacyWorkflowTaskDefinition targetTaskDefinition, LegacyWorkflowTransitionDefinition transitionDefinition,
			Optional<String> assignee, Optional<String> comment, Instant eventDate) {

		Preconditions.checkNotNull(performer);
		Preconditions.checkNotNull(targetTaskDefinition);
		Preconditions.checkNotNull(transitionDefinition);
		Preconditions.checkNotNull(assignee);
		Preconditions.checkNotNull(comment);
		// previousTaskName comes from the newest event, so at least one event must exist.
		Preconditions.checkState(!events().isEmpty(), "Transition requires a previous task event");

		return workflowEventBuilder(performer, targetTaskDefinition, eventDate)
				.type(LegacyWorkflowEvent.Type.TRANSITION).assignee(assignee)
				.previousTaskName(Optional.of(reversedEvents.get(0).taskName()))
				.transitionName(Optional.of(transitionDefinition.name())).comment(comment).build();
	}

	public LegacyWorkflowEvent createSubmitWorkflowEvent(String performer,
			LegacyWorkflowTransitionDefinition transitionDefinition, Optional<String> comment, Instant eventDate) {
		Preconditions.checkNotNull(performer);
		Preconditions.checkNotNull(transitionDefinition);
		Preconditions.checkNotNull(eventDate);

		// A null definition gives instance index 1 and empty roles. taskName is then set from the
		// transition target, so build() does not fail on it. There must be at least one event, or
		// reversedEvents.get(0) throws IndexOutOfBoundsException.
		return workflowEventBuilder(performer, null, eventDate).type(LegacyWorkflowEvent.Type.WORKFLOW_SUBMIT)
				.previousTaskName(Optional.of(reversedEvents.get(0).taskName()))
				.transitionName(Optional.of(transitionDefinition.name())).taskName(transitionDefinition.toTask())
				.comment(comment).build();
	}

	public LegacyWorkflowEvent createCancelWorkflowEvent(String performer,
			LegacyWorkflowTransitionDefinition transitionDefinition, Optional<String> comment, Instant eventDate) {
		Preconditions.checkNotNull(performer);
		Preconditions.checkNotNull(transitionDefinition);
		Preconditions.checkNotNull(eventDate);

		return workflowEventBuilder(performer, null, eventDate).type(LegacyWorkflowEvent.Type.WORKFLOW_CANCEL)
				.previousTaskName(Optional.of(reversedEvents.get(0).taskName()))
				.transitionName(Optional.of(transitionDefinition.name())).taskName(transitionDefinition.toTask())
				.comment(comment).build();
	}

	public LegacyWorkflowEvent createAssignTaskEvent(String performer, LegacyWorkflowTaskDefinition taskDefinition,
			String assignee, String comment, Instant eventDate) {
		Preconditions.checkNotNull(performer);
		Preconditions.checkNotNull(assignee);
		Preconditions.checkNotNull(taskDefinition);

		// comment must be non-null, because Optional.of rejects null.
		return workflowEventBuilder(performer, taskDefinition, eventDate).type(LegacyWorkflowEvent.Type.TASK_ASSIGN)
				.assignee(Optional.of(assignee)).comment(Optional.of(comment)).build();
	}

	public LegacyWorkflowEvent createUnassignTaskEvent(String performer, LegacyWorkflowTaskDefinition taskDefinition,
			String comment, Instant eventDate) {

		Preconditions.checkNotNull(performer);
		Preconditions.checkNotNull(taskDefinition);

		// The removed assignee is taken from the newest event, whatever task that event concerns.
		return workflowEventBuilder(performer, taskDefinition, eventDate).type(LegacyWorkflowEvent.Type.TASK_UNASSIGN)
				.assignee(Optional.empty()).unassignedAssignee(reversedEvents.get(0).assignee())
				.comment(Optional.of(comment)).build();
	}

	/**
	 * A reassign task event sets the new assignee and keeps the previous assignee
	 * as unassigned assignee. There is no Unassign event created.
	 *
	 * @param performer      Active UI user who is executing this task
	 * @param taskDefinition The definition of the task
	 * @param assignee       Assignee of the new assignation
	 * @param comment        User comment
	 * @param eventDate      Date of the event occurrence
	 */
	public LegacyWorkflowEvent createReassignTaskEvent(String performer, LegacyWorkflowTaskDefinition taskDefinition,
			String assignee, String comment, Instant eventDate) {

		Preconditions.checkNotNull(performer);
		Preconditions.checkNotNull(assignee);
		Preconditions.checkNotNull(taskDefinition);

		// The previous assignee is recorded on this same event, so no separate TASK_UNASSIGN event
		// is needed.
		return workflowEventBuilder(performer, taskDefinition, eventDate).type(LegacyWorkflowEvent.Type.TASK_REASSIGN)
				.assignee(Optional.of(assignee)).unassignedAssignee(reversedEvents.get(0).assignee())
				.comment(Optional.of(comment)).build();
	}

	//////////////////////////
	//// Private methods
	//////////////////////////

	public abstract Builder toBuilder();

	// Note: task definition may be null for builtin task events
	private LegacyWorkflowEvent.Builder workflowEventBuilder(String performer,
			@Nullable LegacyWorkflowTaskDefinition taskDefinition, Instant eventDate) {

		// The assignee carries over only when the newest event is on the same task. An event for
		// another task, or for a builtin task, starts unassigned.
		Optional<String> currentAssignee = Optional.empty();
		if (taskDefinition != null && !events().isEmpty()) {
			if (getLastEvent().taskName().equals(taskDefinition.name())) {
				currentAssignee = getLastEvent().assignee();
			}
		}

		Optional<Duration> elaspedTimeSinceLastEvent;
		if (events().isEmpty()) {
			elaspedTimeSinceLastEvent = Optional.empty();
		} else {
			// Example: newest event at 10:00:00 and eventDate 10:05:00 give PT5M. An eventDate
			// earlier than the newest event gives a negative duration.
			elaspedTimeSinceLastEvent = Optional.of(Duration.between(getLastEvent().eventDate(), eventDate));
		}

		// Defaults for every event kind, which callers override as needed. type is never set here,
		// so each caller must set it before build().
		LegacyWorkflowEvent.Builder eventBuilder = LegacyWorkflowEvent.builder().workflowId(id()).eventDate(eventDate)
				.elapsedTime(elaspedTimeSinceLastEvent).performer(performer)
				.taskStatus(LegacyWorkflowTaskStatus.PENDING).stepperInstanceId(Optional.empty())
				.assignee(currentAssignee).unassignedAssignee(Optional.empty()).previousTaskName(Optional.empty())
				.transitionName(Optional.empty()).comment(Optional.empty());

		if (taskDefinition != null) {
			eventBuilder.taskName(taskDefinition.name())
					.taskInstanceIndex(getNextInstanceIndexForTask(taskDefinition.name()))
					.assignedToRole(Optional.of(taskDefinition.assignedToRole()))
					.assignerRole(taskDefinition.assignerRole());
		} else {
			// taskName is not set on this path. The caller must supply it, or build() throws
			// IllegalStateException.
			eventBuilder.taskInstanceIndex(1).assignedToRole(Optional.empty()).assignerRole(Optional.empty());
		}

		return eventBuilder;
	}

	/**
	 * Note: builtin tasks always have instance index = 1
	 */
	int getNextInstanceIndexForTask(LegacyWorkflowTaskName taskName) {
		Preconditions.checkNotNull(taskName);

		// -1 means the task never appeared. Example: task names oldest first A(1), B(1). For A the
		// newest event is not on A, so the result is 2. For B the newest event is on B, so the
		// running instance keeps index 1.
		int lastInstanceIndex = -1;
		for (LegacyWorkflowEvent event : reversedEvents) {
			if (event.taskName().equals(taskName)) {
				lastInstanceIndex = event.taskInstanceIndex();
				break;
			}
		}

		if (lastInstanceIndex == -1) {
			return 1;
		}
		if (reversedEvents.get(0).taskName().equals(taskName)) {
			return lastInstanceIndex;
		} else {
			return lastInstanceIndex + 1;
		}
	}

	/**
	 * Not a value property, so it is excluded from equals, hashCode and toString. build() sets it
	 * once.
	 */
	private ImmutableList<LegacyWorkflowEvent> reversedEvents;

}
