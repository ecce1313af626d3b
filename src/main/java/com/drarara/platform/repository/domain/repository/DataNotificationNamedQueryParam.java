package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A value that a data notification gives to a parameter of its named query (MTA_DATA_NOTIF_QPARAM):
 * the parameter's name, and a literal or the name of a variable (such as HIGH_BATCH_ID).
 */
public class DataNotificationNamedQueryParam extends AbstractRepositoryObject {

	protected DataNotificationNamedQueryParam(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	DataNotificationNamedQueryParam(ObjMgr pObjectMgr, DataNotification pDataNotification) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "DataNotificationOwnsQueryParams", pDataNotification);
	}

	public DataNotification getDataNotification() {
		return mObjectMgr.getReferencedObject("DataNotificationOwnsQueryParams", this);
	}

	/** @return the name of the named query's parameter, stored as the object's name. */
	public String getParamName() {
		return getName();
	}

	public void setParamName(String pParamName) {
		setName(pParamName);
	}

	public DataNotificationNamedQueryParameterType getParamType() {
		return (DataNotificationNamedQueryParameterType) mObjectMgr.getPropVal(this, "ParamType");
	}

	public void setParamType(DataNotificationNamedQueryParameterType pParamType) {
		mObjectMgr.setPropVal(this, "ParamType", pParamType);
	}

	public String getParamValue() {
		return (String) mObjectMgr.getPropVal(this, "ParamValue");
	}

	public void setParamValue(String pParamValue) {
		mObjectMgr.setPropVal(this, "ParamValue", pParamValue);
	}

	@Override
	public IDomainSubject getOwner() {
		return getDataNotification();
	}
}
