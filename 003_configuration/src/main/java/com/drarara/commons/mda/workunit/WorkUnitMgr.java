package com.drarara.commons.mda.workunit;

import com.drarara.commons.mda.persistence.PersistenceLock;

/**
 * Opens the work units of one realm.
 */
public class WorkUnitMgr {

	private final IWorkUnitFactory mFactory;

	public WorkUnitMgr(IWorkUnitFactory pFactory) {
		mFactory = pFactory;
	}

	public WorkUnit createWorkUnit(String pCurrentUser, PersistenceLock pAuthorizedLock) {
		return (WorkUnit) mFactory.createWorkUnit(pCurrentUser, pAuthorizedLock);
	}

	public WorkUnit createWorkUnit(String pCurrentUser) {
		return createWorkUnit(pCurrentUser, null);
	}
}
