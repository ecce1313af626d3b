package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A task that runs a DDL statement (create, alter, drop).
 */
public class DBDDLTaskDefinition extends AbstractDBTaskDefinition {

	protected DBDDLTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public DBDDLTaskDefinition(AbstractRepositoryObject pOwner, String pName, String pSQL) {
		super(pOwner, pName, pSQL);
	}
}
