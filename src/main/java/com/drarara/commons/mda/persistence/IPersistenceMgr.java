package com.drarara.commons.mda.persistence;

import com.drarara.commons.mda.objmgr.IDataProvider;
import com.drarara.commons.mda.objmgr.IObjMgrChangeListener;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Loads the objects of a work unit and writes back their changes.
 */
public interface IPersistenceMgr {

	/** @return the provider the work unit's object manager loads from. */
	IDataProvider getDataProvider();

	/** @return the listener to register on the object manager, which records what changed. */
	IObjMgrChangeListener getChangeListener();

	/** Writes every recorded change of the object manager in one transaction. */
	void persist(ObjMgr pObjMgr);

	/** Forgets the recorded changes; the database is left as it was. */
	void rollback(ObjMgr pObjMgr);
}
