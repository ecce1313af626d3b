package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.setup.RepositoryType;

/**
 * The repository itself: the one row of MTA_REPOSITORY, which the platform manager writes when it
 * installs or upgrades the repository.
 */
public class Repository extends AbstractRepositoryObject {

	protected Repository(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public RepositoryType getRepositoryType() {
		return (RepositoryType) mObjectMgr.getPropVal(this, "RepositoryType");
	}

	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
