/*
 * Wraps an object manager and a persistence manager: reads go to the object manager, while persist
 * and rollback hand the whole object manager to the persistence manager. A closed flag guards the
 * object manager, persist and rollback. Close rolls back once before setting the flag, so changes
 * not yet persisted are discarded and later guarded calls throw IllegalStateException.
 */
package com.drarara.commons.mda.workunit;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.objmgr.AbstractFilter;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.PojoNestedPropertyEventManager;
import com.drarara.commons.mda.persistence.IPersistenceMgr;

import java.util.Collection;

/**
 * Work unit over an object manager whose changes a persistence manager writes.
 */
public class WorkUnit implements IWorkUnit {

	private final IMDADomainMetadata mMetadata;
	private final IPersistenceMgr mPersistenceMgr;
	private final ObjMgr mObjMgr;
	private final PojoNestedPropertyEventManager mEventManager;
	/**
	 * Set only by close and never reset, so a closed work unit cannot be reopened.
	 */
	private boolean mClosed;

	public WorkUnit(IMDADomainMetadata pMetadata, IPersistenceMgr pPersistenceMgr, ObjMgr pObjMgr,
			PojoNestedPropertyEventManager pEventManager) {
		mMetadata = pMetadata;
		mPersistenceMgr = pPersistenceMgr;
		mObjMgr = pObjMgr;
		mEventManager = pEventManager;
	}

	@Override
	public ObjMgr getObjMgr() {
		checkOpen();
		return mObjMgr;
	}

	@Override
	public IMDADomainMetadata getMetadataProvider() {
		// Not guarded by checkOpen: metadata stays readable after close, as do the event and
		// persistence managers.
		return mMetadata;
	}

	public PojoNestedPropertyEventManager getEventManager() {
		return mEventManager;
	}

	public IPersistenceMgr getPersistenceMgr() {
		return mPersistenceMgr;
	}

	@Override
	public <T> T getObjectByID(Class<T> pClass, IDValue pIDValue) {
		// Goes through getObjMgr rather than the field, so a closed unit throws here as well.
		return getObjMgr().getObjectByID(pClass, pIDValue);
	}

	@Override
	public <T> Collection<T> getObjects(Class<T> pClass, AbstractFilter pFilter) {
		return getObjMgr().getObjects(pClass, pFilter);
	}

	@Override
	public void persist() {
		checkOpen();
		mPersistenceMgr.persist(mObjMgr);
	}

	@Override
	public void rollback() {
		checkOpen();
		mPersistenceMgr.rollback(mObjMgr);
	}

	@Override
	public void close() {
		// Repeated closes do nothing; if the rollback throws, the flag stays false and a later
		// close tries the rollback again.
		if (!mClosed) {
			mPersistenceMgr.rollback(mObjMgr);
			mClosed = true;
		}
	}

	public boolean isClosed() {
		return mClosed;
	}

	private void checkOpen() {
		if (mClosed) {
			throw new IllegalStateException("The work unit is closed");
		}
	}
}
