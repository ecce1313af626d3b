/*
 * Holds the SQL text of a database task and whether the connection is closed after it runs, both
 * stored as object manager properties.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A task that runs one SQL statement on the job's default connection, and may close the
 * connection after it.
 */
public abstract class AbstractDBTaskDefinition extends AbstractAtomicTaskDefinition {

	protected AbstractDBTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	protected AbstractDBTaskDefinition(AbstractRepositoryObject pOwner, String pName, String pSQL) {
		super(pOwner, pName);
		setSQL(pSQL);
		// Stores an explicit false, so the property has a value from creation.
		setCloseConnection(false);
	}

	public String getSQL() {
		return (String) mObjectMgr.getPropVal(this, "SQL");
	}

	public void setSQL(String pSQL) {
		mObjectMgr.setPropVal(this, "SQL", pSQL);
	}

	public boolean getCloseConnection() {
		// An unset or null value reads as false.
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "CloseConnection"));
	}

	public void setCloseConnection(boolean pCloseConnection) {
		mObjectMgr.setPropVal(this, "CloseConnection", pCloseConnection);
	}

}
