/*
 * Stores one validation rule owned by a data entry transition, keeping every value in the object
 * manager under string keys instead of in fields. The owner constructor stores SKIP as the
 * behavior and sets the ownership reference, which getDETransition and getOwner both read back and
 * which the transition's list and remove methods also use. The display name and toString are built
 * from the class name and the manager's ID value.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Validation configuration owned by a transition. Type, target and behavior are set through
 * DETransition.addDETransitionValidation.
 */
public class DETransitionValidation extends AbstractValidationConfiguration implements IDomainSubject {

	/**
	 * This constructor only passes the manager on. It sets no default behavior and no owner.
	 */
	protected DETransitionValidation(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature,pObjectMgr);
	}

	/**
	 * Package-private, so code outside the package creates this through
	 * DETransition.addDETransitionValidation, which then sets type, target and behavior in that
	 * order.
	 */
	DETransitionValidation(ObjMgr pObjectMgr, DETransition pDETransition) {
		super(pObjectMgr);
		// Defaults to SKIP until a behavior is set explicitly.
		mObjectMgr.setPropVal(this, "Behavior", ValidationBehavior.SKIP);
		// DETransition.getDETransitionValidation finds children through this reference name, and
		// its remove method deletes a child only when getDETransition returns that same
		// transition.
		mObjectMgr.setReference(this, "DETransitionOwnsDETransitionValidation", pDETransition);
	}

	@Override
	public java.util.UUID getInternalID() {
		// Each internal getter casts whatever the manager stores under its key, so a stored value
		// of another type throws ClassCastException here.
		java.util.UUID retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	@Override
	public java.lang.Long getInternalBranchID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	@Override
	public java.lang.Long getInternalEditionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	@Override
	public java.lang.Long getInternalRevisionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	@Override
	public java.util.Date getInternalCreationDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	@Override
	public java.util.Date getInternalUpdateDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	@Override
	public java.lang.String getInternalCreationUser() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	@Override
	public java.lang.String getInternalUpdateUser() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}


	public com.drarara.platform.md.domain.model.ValidationBehavior getBehavior() {
		// After the owner constructor this reads SKIP until setBehavior replaces it.
		com.drarara.platform.md.domain.model.ValidationBehavior retValue = (com.drarara.platform.md.domain.model.ValidationBehavior) mObjectMgr.getPropVal(this, "Behavior");
		return retValue;
	}

	public void setBehavior(com.drarara.platform.md.domain.model.ValidationBehavior pBehavior) {
		// addDETransitionValidation calls this last, after the type and its matching target are
		// stored.
		mObjectMgr.setPropVal(this, "Behavior", pBehavior);
	}


	public DETransition getDETransition() {
		// Reads the reference set in the owner constructor, and the cast assumes the referenced
		// object is a DETransition.
		DETransition retValue = (com.drarara.platform.md.domain.model.DETransition) mObjectMgr.getReferencedObject("DETransitionOwnsDETransitionValidation", this);
		return retValue;
	}

	@Override
	public String getDisplayName() {
		String retval = "";
		// Built from the class name and the ID value, for example "DETransitionValidation - "
		// followed by the ID value.
		retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
		return retval;
	}

	@Override
	public IDValue getIDValue() {
		// The display name and toString are built from this value, so they follow whatever the
		// manager returns for it.
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return this.getDisplayName();
	}

	@Override
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// Same object as getDETransition, typed as a domain subject.
		return (IDomainSubject) mObjectMgr.getReferencedObject("DETransitionOwnsDETransitionValidation", this);
	}

	@Override
	public Stepper getStepperUsed(AuthoringRecordType authoringType) {
		// Always null, for every authoring type.
		return null;
	}
}
