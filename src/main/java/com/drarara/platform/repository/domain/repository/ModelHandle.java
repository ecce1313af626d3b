/*
 * Keeps a deployed model for a data location as two strings, its name and its serialized content,
 * both object-manager properties. The constructor registers the handle, links it to its data
 * location and gives it a fixed object name.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A data hub model deployed to a data location without a design edition (MTA_MODEL_HANDLE): its
 * qualified name and its content, serialized as JSON.
 */
public class ModelHandle extends AbstractRepositoryObject {

	protected ModelHandle(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	ModelHandle(ObjMgr pObjectMgr, DataLocation pDataLocation) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "DataLocationOwnsModelHandles", pDataLocation);
		// Every handle gets this same object name, so the model's own name must be read from
		// getModelName, not getName.
		setName("ModelHandle");
	}

	public DataLocation getDataLocation() {
		return mObjectMgr.getReferencedObject("DataLocationOwnsModelHandles", this);
	}

	public String getModelName() {
		return (String) mObjectMgr.getPropVal(this, "ModelName");
	}

	public void setModelName(String pModelName) {
		mObjectMgr.setPropVal(this, "ModelName", pModelName);
	}

	public String getModelData() {
		return (String) mObjectMgr.getPropVal(this, "ModelData");
	}

	public void setModelData(String pModelData) {
		mObjectMgr.setPropVal(this, "ModelData", pModelData);
	}

	@Override
	public IDomainSubject getOwner() {
		return getDataLocation();
	}
}
