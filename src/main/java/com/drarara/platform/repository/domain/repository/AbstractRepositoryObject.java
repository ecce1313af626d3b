/*
 * Base of the repository objects: they hold no state of their own besides the object manager.
 * Every property, from the identifier and audit fields to the name, is read and written through
 * that manager by property name. Identity and realm are delegated to the same manager.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
 * The properties that every repository object stores: its identifier and who created and last
 * updated it when.
 */
public abstract class AbstractRepositoryObject implements IDomainSubject {

	/** The Object Manager. */
	protected ObjMgr mObjectMgr;

	/**
	 * The boolean is never read and only distinguishes this signature; the object is bound to
	 * pObjectMgr and nothing else is set.
	 */
	protected AbstractRepositoryObject(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	/** @return the object manager of the work unit that holds the object */
	public ObjMgr getObjectMgr() {
		return mObjectMgr;
	}

	public UUID getInternalID() {
		return (UUID) mObjectMgr.getPropVal(this, "InternalID");
	}

	public Long getInternalRevisionID() {
		return (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
	}

	public Date getInternalCreationDate() {
		return (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
	}

	public String getInternalCreationUser() {
		return (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
	}

	public Date getInternalUpdateDate() {
		return (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
	}

	public String getInternalUpdateUser() {
		return (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
	}

	public String getName() {
		return (String) mObjectMgr.getPropVal(this, "Name");
	}

	public void setName(String pName) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	@Override
	@ComputedProperty(dependencies = { "name" })
	public String getDisplayName() {
		// With no name set, the display name is "<UNKNOWN_NAME>"; otherwise it is the name, looked
		// up a second time.
		return getName() == null ? "<UNKNOWN_NAME>" : getName();
	}

	@Override
	public IDValue getIDValue() {
		// The identifier value comes from the object manager, not from a field of the object.
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public RealmID getRealmID() {
		// The realm is the one of the object manager holding the object.
		return mObjectMgr.getRealmID();
	}
}
