/*
 * Stores one name/value pair of a notification policy's message: the value as a string property in
 * the object manager, and the owner through the IntegrationJobNotificationPolicyOwnsProperties
 * reference.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A property of the message that a notification policy sends (MTA_NOTIF_MSG_PROP): its name and
 * value, for example the subject or the recipients.
 */
public class NotificationMessageProperty extends AbstractRepositoryObject {

	protected NotificationMessageProperty(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * Registers the property, then links it to its policy. getIntegrationJobNotificationPolicy and
	 * getOwner read that same reference, so the reference names must match.
	 */
	NotificationMessageProperty(ObjMgr pObjectMgr, IntegrationJobNotificationPolicy pPolicy) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "IntegrationJobNotificationPolicyOwnsProperties", pPolicy);
	}

	public IntegrationJobNotificationPolicy getIntegrationJobNotificationPolicy() {
		return mObjectMgr.getReferencedObject("IntegrationJobNotificationPolicyOwnsProperties", this);
	}

	public String getValue() {
		return (String) mObjectMgr.getPropVal(this, "Value");
	}

	public void setValue(String pValue) {
		mObjectMgr.setPropVal(this, "Value", pValue);
	}

	@Override
	public IDomainSubject getOwner() {
		return getIntegrationJobNotificationPolicy();
	}
}
