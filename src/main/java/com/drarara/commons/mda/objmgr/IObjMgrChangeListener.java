package com.drarara.commons.mda.objmgr;

/**
 * Receives the changes made to the objects of an object manager.
 */
public interface IObjMgrChangeListener {

	/** Called after an object was registered, modified or removed. */
	void objectChanged(ObjMgr pObjMgr, Object pObject);
}
