package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A plug-in task that validates each record of its input query and stores the errors found with
 * its error statement, counting them in the job log's error counter when asked.
 */
public class RowValidatorTaskDefinition extends AbstractPluginTaskDefinition {

	protected RowValidatorTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public RowValidatorTaskDefinition(AbstractRepositoryObject pOwner, String pName, String pPluginID, String pInputSQL) {
		super(pOwner, pName, pPluginID, pInputSQL);
		setErrorCounter(false);
	}

	public String getErrorSQL() {
		return (String) mObjectMgr.getPropVal(this, "ErrorSQL");
	}

	public void setErrorSQL(String pErrorSQL) {
		mObjectMgr.setPropVal(this, "ErrorSQL", pErrorSQL);
	}

	public boolean isErrorCounter() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "ErrorCounter"));
	}

	public void setErrorCounter(boolean pCounter) {
		mObjectMgr.setPropVal(this, "ErrorCounter", pCounter);
	}
}
