package com.drarara.platform.infra;

import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;

/**
 * Knows whether the platform has started: in an OSGi framework, once the framework reports it has
 * started all its bundles; otherwise once the start calls {@link #setPlatformStarted}.
 */
public class InfraBundleListener implements FrameworkListener {

	private volatile boolean platformStarted;

	@Override
	public void frameworkEvent(FrameworkEvent event) {
		if (event.getType() == FrameworkEvent.STARTED) {
			platformStarted = true;
		} else if (event.getType() == FrameworkEvent.STOPPED) {
			platformStarted = false;
		}
	}

	public boolean isPlatformStarted() {
		return platformStarted;
	}

	public void setPlatformStarted(boolean started) {
		platformStarted = started;
	}
}
