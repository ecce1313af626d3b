package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A variable value provider of the platform (MTA_VAR_PROVIDER): a named instance of a variable
 * provider plug-in, which model variables take their values from.
 */
public class VariableValueProvider extends AbstractRepositoryObject {

	protected VariableValueProvider(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public VariableValueProvider(ObjMgr pObjectMgr) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
	}

	public String getLabel() {
		return (String) mObjectMgr.getPropVal(this, "Label");
	}

	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription() {
		return (String) mObjectMgr.getPropVal(this, "Description");
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	/** @return the ID of the variable provider plug-in that the provider runs. */
	public String getProviderPluginID() {
		return (String) mObjectMgr.getPropVal(this, "ProviderPluginID");
	}

	public void setProviderPluginID(String pProviderPluginID) {
		mObjectMgr.setPropVal(this, "ProviderPluginID", pProviderPluginID);
	}

	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
