package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.secrets.MaybeSecret;

/**
 * A property of the target that a data notification sends to (MTA_DATA_NOTIF_TPROP), such as a
 * Kafka producer or JMS connection setting; its value is plain or the stored form of a secret.
 */
public class DataNotificationTargetProperty extends AbstractRepositoryObject {

	protected DataNotificationTargetProperty(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	DataNotificationTargetProperty(ObjMgr pObjectMgr, DataNotification pDataNotification) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "DataNotificationOwnsTargetProperties", pDataNotification);
	}

	public DataNotification getDataNotification() {
		return mObjectMgr.getReferencedObject("DataNotificationOwnsTargetProperties", this);
	}

	/** @return the name of the target's property, stored as the object's name. */
	public String getPropertyName() {
		return getName();
	}

	public void setPropertyName(String pPropertyName) {
		setName(pPropertyName);
	}

	/** @return the value as stored: plain, or the stored form of a secret. */
	public String getPropertyValue() {
		return (String) mObjectMgr.getPropVal(this, "PropertyValue");
	}

	public void setPropertyValue(String pPropertyValue) {
		mObjectMgr.setPropVal(this, "PropertyValue", pPropertyValue);
	}

	/** @return the value read as a secret when it is the stored form of one, else as plain; null without value. */
	public MaybeSecret getPropertyValueMaybeSecret() {
		return DataNotification.toMaybeSecret(getPropertyValue());
	}

	@Override
	public IDomainSubject getOwner() {
		return getDataNotification();
	}
}
