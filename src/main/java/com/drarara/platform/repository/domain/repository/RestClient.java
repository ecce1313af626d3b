package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A REST client of the platform (MTA_REST_CLIENT), named by the API identifier that enrichers
 * call it with: its description and its definition (the JSON document of its request and
 * response).
 */
public class RestClient extends AbstractRepositoryObject {

	protected RestClient(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public RestClient(ObjMgr pObjectMgr) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
	}

	public String getDescription() {
		return (String) mObjectMgr.getPropVal(this, "Description");
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public String getDefinition() {
		return (String) mObjectMgr.getPropVal(this, "Definition");
	}

	public void setDefinition(String pDefinition) {
		mObjectMgr.setPropVal(this, "Definition", pDefinition);
	}

	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
