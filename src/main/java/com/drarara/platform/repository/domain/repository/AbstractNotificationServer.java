package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A notification server of the repository, which the notification policies of the data locations
 * send their notifications through.
 */
public abstract class AbstractNotificationServer extends AbstractRepositoryObject {

	protected AbstractNotificationServer(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * @return whether the server sends to the users of the roles that a notification names,
	 *         rather than to the recipients it gives.
	 */
	public boolean isRoleNotification() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "RoleNotification"));
	}

	public void setRoleNotification(boolean pRoleNotification) {
		mObjectMgr.setPropVal(this, "RoleNotification", pRoleNotification);
	}
}
