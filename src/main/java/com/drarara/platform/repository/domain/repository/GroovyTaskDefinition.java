/*
 * Defines a task whose work is the Groovy source held in its Code property. The public constructor
 * builds the task under its owner through the superclass, then stores the code.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A task that runs a Groovy script, given the job's variables.
 */
public class GroovyTaskDefinition extends AbstractAtomicTaskDefinition {

	protected GroovyTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public GroovyTaskDefinition(AbstractRepositoryObject pOwner, String pName, String pCode) {
		super(pOwner, pName);
		setCode(pCode);
	}

	public String getCode() {
		return (String) mObjectMgr.getPropVal(this, "Code");
	}

	public void setCode(String pCode) {
		mObjectMgr.setPropVal(this, "Code", pCode);
	}
}
