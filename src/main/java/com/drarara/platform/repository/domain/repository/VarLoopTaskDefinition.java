package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A group of tasks run once per element of a list job variable, the element being given to the
 * tasks as the loop variable.
 */
public class VarLoopTaskDefinition extends GroupTaskDefinition {

	protected VarLoopTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public VarLoopTaskDefinition(AbstractRepositoryObject pOwner, String pName, String pListVariableName) {
		super(pOwner, pName);
		setListVariableName(pListVariableName);
	}

	/** @return the name of the list variable (a LIST job parameter) looped over. */
	public String getListVariableName() {
		return (String) mObjectMgr.getPropVal(this, "ListVariableName");
	}

	public void setListVariableName(String pName) {
		mObjectMgr.setPropVal(this, "ListVariableName", pName);
	}

	public String getLoopVariableName() {
		return (String) mObjectMgr.getPropVal(this, "LoopVariableName");
	}

	public void setLoopVariableName(String pName) {
		mObjectMgr.setPropVal(this, "LoopVariableName", pName);
	}
}
