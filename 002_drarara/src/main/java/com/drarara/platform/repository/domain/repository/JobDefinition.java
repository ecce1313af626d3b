package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A job definition stored in the repository (MTA_JOB_DEF), run by the engine.
 */
public class JobDefinition extends AbstractRepositoryObject {

	protected JobDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public JobDefinition(ObjMgr pObjectMgr) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
	}

	public String getDescription() {
		return (String) mObjectMgr.getPropVal(this, "Description");
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public String getQueueName() {
		return (String) mObjectMgr.getPropVal(this, "QueueName");
	}

	public void setQueueName(String pQueueName) {
		mObjectMgr.setPropVal(this, "QueueName", pQueueName);
	}

	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
