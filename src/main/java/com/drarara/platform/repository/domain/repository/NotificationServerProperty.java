/*
 * Stores one name/value pair of a notification server: the value as a string property, and the
 * owner through the PluginNotificationServerOwnsProperties reference.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A property of a notification server (MTA_NOTIF_SERVER_PROP), by name; a password property holds
 * its value as a secret.
 */
public class NotificationServerProperty extends AbstractRepositoryObject {

	protected NotificationServerProperty(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * PluginNotificationServer.addNotificationServerProperty calls this. The reference it sets is
	 * the one that server's removeNotificationServerProperty checks before removing.
	 */
	NotificationServerProperty(ObjMgr pObjectMgr, PluginNotificationServer pServer) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "PluginNotificationServerOwnsProperties", pServer);
	}

	public PluginNotificationServer getPluginNotificationServer() {
		return mObjectMgr.getReferencedObject("PluginNotificationServerOwnsProperties", this);
	}

	public String getValue() {
		return (String) mObjectMgr.getPropVal(this, "Value");
	}

	public void setValue(String pValue) {
		mObjectMgr.setPropVal(this, "Value", pValue);
	}

	@Override
	public IDomainSubject getOwner() {
		return getPluginNotificationServer();
	}
}
