package com.drarara.mdm.runtime.platform;

import com.drarara.mdm.core.domain.DataLocationName;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * Provides the DataLocation Platform Transaction Manager.
 *
 *
 */
public interface DataLocationTransactionManagerProvider {

	/**
	 * @param pStagingAreaName the data location name
	 * @return The PlatformTransaction Manager for the given data location
	 */
	PlatformTransactionManager getTransactionManager(
			DataLocationName pStagingAreaName);
	
}
