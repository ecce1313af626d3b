/*
 * Delegates every call to the wrapped factory and casts the units it returns to WorkUnit, so the
 * wrapped factory must create WorkUnit instances or the cast throws ClassCastException.
 */
package com.drarara.commons.mda.workunit;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.persistence.PersistenceLock;

/**
 * Opens the work units of one realm.
 */
public class WorkUnitMgr implements IWorkUnitFactory {

	private final IWorkUnitFactory mFactory;

	public WorkUnitMgr(IWorkUnitFactory pFactory) {
		mFactory = pFactory;
	}

	@Override
	public WorkUnit createWorkUnit(String pCurrentUser, PersistenceLock pAuthorizedLock) {
		return (WorkUnit) mFactory.createWorkUnit(pCurrentUser, pAuthorizedLock);
	}

	@Override
	public WorkUnit createWorkUnit(String pCurrentUser) {
		// The one-argument form passes no authorized lock.
		return createWorkUnit(pCurrentUser, null);
	}

	@Override
	public IMDADomainMetadata getDomainMetaData() {
		return mFactory.getDomainMetaData();
	}
}
