/*
 * Defines a task that runs the Java code the engine registers under a runnable key. The public
 * constructor builds the task under its owner through the superclass, then stores the key as the
 * RunnableKey property.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A task that runs Java code registered with the engine under its runnable key.
 */
public class JavaTaskDefinition extends AbstractAtomicTaskDefinition {

	protected JavaTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public JavaTaskDefinition(AbstractRepositoryObject pOwner, String pName, String pRunnableKey) {
		super(pOwner, pName);
		// The key is stored as given; nothing here checks that the engine has code registered
		// under it.
		setRunnableKey(pRunnableKey);
	}

	public String getRunnableKey() {
		return (String) mObjectMgr.getPropVal(this, "RunnableKey");
	}

	public void setRunnableKey(String pRunnableKey) {
		mObjectMgr.setPropVal(this, "RunnableKey", pRunnableKey);
	}
}
