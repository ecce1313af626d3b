package com.drarara.platform.management.monitoring;

import java.util.Collection;
import java.util.UUID;

/**
 * One node of the engine tree shown by monitoring: the engine, a cluster or a queue.
 */
public interface IManagedEnginePart {

	String getName();

	/**
	 * The cluster of a queue, null for the engine and clusters.
	 */
	String getParentName();

	boolean isPaused();

	int getQueuedCount();

	int getRunningCount();

	/**
	 * The job running in a queue, if any.
	 */
	UUID getRunningJobInstanceId();

	Collection<IManagedEnginePart> getChildren();

	IJobCallbackAction getJobCallbackAction();
}
