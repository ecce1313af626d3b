/*
 * Describes an application action of the view-profile kind, keeping its properties in the ObjMgr
 * under string keys. The constructor that takes an Application registers ownership through the
 * ApplicationOwnsAbstractAppActions reference. The display name and string form come from the
 * inherited name, and getOwner is left to the superclass.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class ViewProfileAction extends AbstractAppAction implements IDomainSubject {
	/**
	 * This constructor sets no application reference, unlike the one below.
	 */
	protected ViewProfileAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	ViewProfileAction(ObjMgr pObjectMgr, Application pApplication) {
		// The application is passed to the superclass and also set here as the ownership
		// reference.
		super(pObjectMgr, pApplication);
		mObjectMgr.setReference(this, "ApplicationOwnsAbstractAppActions", pApplication);
	}

	@Override
	public UUID getInternalID() {
		// Each internal getter reads the named ObjMgr property and casts it to the declared type.
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");

		return retValue;
	}

	@Override
	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");

		return retValue;
	}

	@Override
	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");

		return retValue;
	}

	@Override
	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");

		return retValue;
	}

	@Override
	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");

		return retValue;
	}

	@Override
	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");

		return retValue;
	}

	@Override
	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");

		return retValue;
	}

	@Override
	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");

		return retValue;
	}

	@Override
	@ComputedProperty(dependencies={"name"})
	public String getDisplayName() {
		String  retval = "";
		retval = getName();
		// A null name from the superclass's getName gives "<UNKNOWN_NAME>".
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;	}

	@Override
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	@Override
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// Ownership is resolved by AbstractAppAction, not through an ObjMgr reference here.
		return super.getOwner();
	}
}
