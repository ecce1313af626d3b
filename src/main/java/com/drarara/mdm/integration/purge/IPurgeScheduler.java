package com.drarara.mdm.integration.purge;

import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.management.monitoring.IMonitorableComponent;

/**
 * Purge scheduler exposed to monitoring through its ComponentStatus.
 */
public interface IPurgeScheduler extends IMonitorableComponent<IPurgeScheduler> {
	public ComponentStatus getStatus();

	/** @return whether the scheduler is configured to run (it may still wait for the platform). */
	boolean isActive();

	boolean isStarted();
}
