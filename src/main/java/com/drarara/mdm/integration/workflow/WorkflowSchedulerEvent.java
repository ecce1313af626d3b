/*
 * Immutable value posted on the event bus that holds a workflow monitor run's tick and the
 * previous tick, which together mark the span the run covers.
 */
package com.drarara.mdm.integration.workflow;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import java.time.Instant;

@ParametersAndReturnValuesAreNonnullByDefault
public class WorkflowSchedulerEvent {

	private final Instant tick;
	private final Instant previousTick;

	/**
	 * Both instants are required, and a null one throws NullPointerException.
	 */
	public WorkflowSchedulerEvent(Instant tick, Instant previousTick) {
		this.tick = Preconditions.checkNotNull(tick);
		this.previousTick = Preconditions.checkNotNull(previousTick);
	}

	public Instant getPreviousTick() {
		return previousTick;
	}

	public Instant getTick() {
		return tick;
	}

}
