package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A task that does one piece of work: the action run after it (post-execute), and whether its
 * failure lets the job go on (error OK).
 */
public abstract class AbstractAtomicTaskDefinition extends AbstractTaskDefinition {

	protected AbstractAtomicTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	protected AbstractAtomicTaskDefinition(AbstractRepositoryObject pOwner, String pName) {
		super(pOwner, pName);
		setErrorOK(false);
	}

	public String getPostExecute() {
		return (String) mObjectMgr.getPropVal(this, "PostExecute");
	}

	public void setPostExecute(String pPostExecute) {
		mObjectMgr.setPropVal(this, "PostExecute", pPostExecute);
	}

	public boolean getErrorOK() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "ErrorOK"));
	}

	public void setErrorOK(boolean pErrorOK) {
		mObjectMgr.setPropVal(this, "ErrorOK", pErrorOK);
	}
}
