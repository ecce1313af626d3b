/*
 * Immutable snapshot of one engine part, built in two shapes: a queue leaf with its parent name,
 * queued and running counts and running job id, or a container (engine or cluster) that holds
 * child parts and reports no counts of its own. Both shapes answer the same getters, and
 * getAdapter looks extra objects up in the map handed to the constructor.
 */
package com.drarara.platform.management.monitoring.impl;

import com.drarara.platform.management.monitoring.IJobCallbackAction;
import com.drarara.platform.management.monitoring.IManagedEnginePart;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * A snapshot of an engine part. The adaptable map is shared by all parts of one tree.
 */
public class ManagedEnginePartImpl implements IManagedEnginePart {

	private final String name;
	/**
	 * Always null for parts built by the container constructor.
	 */
	private final String parentName;
	private final boolean paused;
	private final int queuedCount;
	private final int runningCount;
	private final UUID runningJobInstanceId;
	/**
	 * The container constructor stores the caller's collection as given, so later changes to it
	 * show through here.
	 */
	private final Collection<IManagedEnginePart> children;
	private final IJobCallbackAction jobCallbackAction;
	private final Map<Class<?>, Object> adaptable;

	/**
	 * A queue.
	 */
	public ManagedEnginePartImpl(String name, String parentName, boolean paused, int queuedCount, int runningCount,
			IJobCallbackAction jobCallbackAction, Map<Class<?>, Object> adaptable, UUID runningJobInstanceId) {
		this.name = name;
		this.parentName = parentName;
		this.paused = paused;
		this.queuedCount = queuedCount;
		this.runningCount = runningCount;
		this.runningJobInstanceId = runningJobInstanceId;
		// Collections.emptyList() is immutable, so a queue's children cannot be added to.
		this.children = Collections.emptyList();
		this.jobCallbackAction = jobCallbackAction;
		this.adaptable = adaptable;
	}

	/**
	 * The engine or a cluster, holding its parts.
	 */
	public ManagedEnginePartImpl(String name, boolean paused, Collection<IManagedEnginePart> children,
			IJobCallbackAction jobCallbackAction, Map<Class<?>, Object> adaptable) {
		this.name = name;
		this.parentName = null;
		this.paused = paused;
		// A container's counts are fixed at zero and are not summed from its children.
		this.queuedCount = 0;
		this.runningCount = 0;
		this.runningJobInstanceId = null;
		this.children = children;
		this.jobCallbackAction = jobCallbackAction;
		this.adaptable = adaptable;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getParentName() {
		return parentName;
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public int getQueuedCount() {
		return queuedCount;
	}

	@Override
	public int getRunningCount() {
		return runningCount;
	}

	@Override
	public UUID getRunningJobInstanceId() {
		return runningJobInstanceId;
	}

	@Override
	public Collection<IManagedEnginePart> getChildren() {
		return children;
	}

	@Override
	public IJobCallbackAction getJobCallbackAction() {
		return jobCallbackAction;
	}

	public <T> T getAdapter(Class<T> type) {
		// The lookup needs the exact Class key, so a subtype is not matched. A missing key returns
		// null, and a value of another type throws ClassCastException.
		return type.cast(adaptable.get(type));
	}
}
