/*
 * Describes a notification server: its label, description, the ID of the plug-in that runs it, a
 * default flag and a list of child properties. It is a top-level object: the public constructor
 * registers it with no owning reference, and getOwner returns null. Properties are created through
 * addNotificationServerProperty, which links each one to this server, and are removed only when
 * they point back to it. getDefault finds the default server by its flag within a work unit.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitUtil;

import java.util.Collection;

/**
 * A notification server (MTA_NOTIF_SERVER) run by a notification server plug-in, set up from its
 * stored properties. The default one sends the notifications of the workflows and of the e-mail
 * enrichers.
 */
public class PluginNotificationServer extends AbstractNotificationServer {

	protected PluginNotificationServer(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public PluginNotificationServer(ObjMgr pObjectMgr) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
	}

	/** @return the default notification server, or null when none is the default. */
	public static PluginNotificationServer getDefault(IWorkUnit pWorkUnit) {
		// Looks up, through the work unit, the PluginNotificationServer whose Default property is
		// true.
		return WorkUnitUtil.getUniqueObject(pWorkUnit, PluginNotificationServer.class, new PropFilter("Default", true));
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

	public String getServerPluginID() {
		return (String) mObjectMgr.getPropVal(this, "ServerPluginID");
	}

	public void setServerPluginID(String pServerPluginID) {
		mObjectMgr.setPropVal(this, "ServerPluginID", pServerPluginID);
	}

	public boolean isDefault() {
		// Boolean.TRUE.equals turns an unset (null) flag into false instead of failing on
		// unboxing.
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "Default"));
	}

	public void setDefault(boolean pDefault) {
		mObjectMgr.setPropVal(this, "Default", pDefault);
	}

	@SuppressWarnings("unchecked")
	public Collection<NotificationServerProperty> getNotificationServerProperties() {
		return mObjectMgr.getReferencingObjects("PluginNotificationServerOwnsProperties", this);
	}

	public NotificationServerProperty addNotificationServerProperty() {
		return new NotificationServerProperty(mObjectMgr, this);
	}

	public void removeNotificationServerProperty(NotificationServerProperty pProperty) {
		// A null property, or one owned by another server, is ignored; the check compares the
		// owner by identity with ==.
		if (pProperty != null && pProperty.getPluginNotificationServer() == this) {
			mObjectMgr.removeObject(pProperty);
		}
	}

	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
