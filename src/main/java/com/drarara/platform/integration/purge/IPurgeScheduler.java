package com.drarara.platform.integration.purge;

import com.drarara.mdm.runtime.admin.IPurgeService;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.setup.IPlatformStatusProvider;

/**
 * Managed interface of the purge scheduler. It reports status and receives the platform status
 * provider and the purge service through OSGi bind/unbind calls.
 */
public interface IPurgeScheduler {
	public abstract ComponentStatus getStatus();
	
	/**
	 * Binds the platform status provider service.
	 * 
	 * @param pPlatformStatusProvider a platform status provider service.
	 */
	public void bindPlatformStatusProvider(final IPlatformStatusProvider pPlatformStatusProvider);

	/**
	 * Unbinds the platform status provider service.
	 * 
	 * @param pPlatformStatusProvider a platform status provider service.
	 */
	public void unbindPlatformStatusProvider(final IPlatformStatusProvider pPlatformStatusProvider);
	
	
	/**
	 * Binds the purge service that carries out each scheduled purge.
	 */
	public void bindPurgeService(final IPurgeService pPurgeService);

	/**
	 * Unbinds the purge service.
	 * 
	 * @param pPurgeService a purge service.
	 */
	public void unbindPurgeService(final IPurgeService pPurgeService);
}
