package com.drarara.platform.management.monitoring;

/**
 * A platform component that monitoring can start, stop and inspect through its managed interface.
 */
public interface IMonitorableComponent<T> {

	T getManagedInterface();

	void start();

	void stop();

	/** @return whether the component is configured to run (it may still wait for the platform). */
	boolean isActive();

	boolean isStarted();
}
