package com.drarara.commons.mda.workunit;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.persistence.PersistenceLock;

/**
 * Opens work units on one set of persisted objects.
 */
public interface IWorkUnitFactory {

	/**
	 * @param pCurrentUser the user recorded as creator or updater of what the unit persists
	 * @param pAuthorizedLock the lock that allows persisting into a locked edition, or null
	 */
	IWorkUnit createWorkUnit(String pCurrentUser, PersistenceLock pAuthorizedLock);

	IWorkUnit createWorkUnit(String pCurrentUser);

	IMDADomainMetadata getDomainMetaData();
}
