package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A task that runs a query: whether its rows add to the job log's select counter, and whether
 * its whole result set is read (its columns becoming job variables) or only its first row.
 */
public class DBQueryTaskDefinition extends AbstractDBTaskDefinition {

	protected DBQueryTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public DBQueryTaskDefinition(AbstractRepositoryObject pOwner, String pName, String pSQL) {
		super(pOwner, pName, pSQL);
		setSelectCounter(false);
		setFullResultSet(false);
	}

	public boolean getSelectCounter() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "SelectCounter"));
	}

	public void setSelectCounter(boolean pCounter) {
		mObjectMgr.setPropVal(this, "SelectCounter", pCounter);
	}

	public boolean getFullResultSet() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "FullResultSet"));
	}

	public void setFullResultSet(boolean pFullResultSet) {
		mObjectMgr.setPropVal(this, "FullResultSet", pFullResultSet);
	}
}
