package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A load of the repository (MTA_INTEG_LOAD): an external load submitted through the integration services. Its
 * subclasses are the other kinds of loads; the simple name of the class is the value of the CLASSNAME column.
 */
public class IntegrationLoad extends AbstractRepositoryObject {

	protected IntegrationLoad(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/** Loads are top-level objects of the repository: they have no owner. */
	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
