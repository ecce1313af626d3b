/*
 * Captures a snapshot of one workflow task: its status, assignee and two timestamps, rebuilt from
 * a workflow instance's event history by the currentTask and previousTask factories. previousTask
 * truncates the history to the last transition and reuses currentTask on the result. The stepper
 * instance is the one mutable part: it may be set at most once after construction and must be set
 * before it is read.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow;

import com.google.common.base.Preconditions;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

import javax.annotation.Nullable;

public final class LegacyWorkflowTaskInstance {

	private final Instant creationTimestamp;
	private final LegacyWorkflowTaskStatus status;
	private final Instant statusTimestamp;
	private final Optional<String> assignee;

	@Nullable
	private LegacyWorkflowStepperInstance stepperInstance;

	/**
	 * Private, so instances come only from the factories. Both timestamps are Instant, so swapping
	 * them here would still compile.
	 */
	private LegacyWorkflowTaskInstance(final LegacyWorkflowTaskStatus status, final Instant statusTimestamp, final Instant creationTimestamp, final Optional<String> assignee) {
		this.status = status;
		this.statusTimestamp = statusTimestamp;
		this.creationTimestamp = creationTimestamp;
		this.assignee = assignee;
	}

	public static LegacyWorkflowTaskInstance currentTask(LegacyWorkflowInstance workflowInstance) {
		Preconditions.checkNotNull(workflowInstance);
		// Throws IllegalStateException when the workflow has no current task name.
		Preconditions.checkState(workflowInstance.getCurrentTaskName().isPresent(), "Cannot inflate a task for a builtin task");

		final LegacyWorkflowTaskStatus status = workflowInstance.getLastEvent().taskStatus();
		// The status time comes from the event that set the current status, and the creation time
		// from the event that began the current task.
		final Instant statusTimeStamp = workflowInstance.getCurrentStatusSourceEvent().eventDate();
		final Instant totalTimeStamp = workflowInstance.getCurrentTaskSourceEvent().eventDate();
		return new LegacyWorkflowTaskInstance(status, statusTimeStamp, totalTimeStamp, workflowInstance.getLastEvent().assignee());
	}

	public static LegacyWorkflowTaskInstance previousTask(LegacyWorkflowInstance workflowInstance) throws IllegalStateException {
		Preconditions.checkNotNull(workflowInstance);
		final LegacyWorkflowInstance truncatedWorkflow = workflowInstance.truncateToLastTransition();
		// An empty truncated history means no transition exists, so there is no previous task to
		// rebuild.
		Preconditions.checkState(!truncatedWorkflow.events().isEmpty(), "Cannot get previous task (no transition event)");
		return currentTask(truncatedWorkflow);
	}

	public Optional<String> getAssignee() {
		return this.assignee;
	}

	public LegacyWorkflowTaskStatus getStatus() {
		return this.status;
	}

	public LegacyWorkflowStepperInstance getStepperInstance() {
		Preconditions.checkState(this.stepperInstance!=null, "No stepper instance associated to this task (status: %s)", status);
		return this.stepperInstance;
	}

	public void setStepperInstance(final LegacyWorkflowStepperInstance stepperInstance) {
		Preconditions.checkState(this.stepperInstance==null, "A stepper instance is already associated to this task");
		this.stepperInstance = stepperInstance;
	}

	public long elapsedTime() {
		// Counts whole minutes since creation, truncated: 90 seconds gives 1.
		return Duration.between(this.creationTimestamp, Instant.now()).toMinutes();
	}

	public Instant getCreationTimestamp() {
		return this.creationTimestamp;
	}

	public long elapsedTimeInStatus() {
		return Duration.between(this.statusTimestamp, Instant.now()).toMinutes();
	}

	public Instant getStatusTimestamp() {
		return this.statusTimestamp;
	}

}
