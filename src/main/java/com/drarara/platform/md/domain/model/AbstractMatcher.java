/*
 * Base for matchers owned by an Entity. It keeps only the ObjMgr, and every property and reference
 * is stored there under a string key. The owner-taking constructor registers the object with the
 * manager and then sets the "EntityOwnsMatcher" reference. That same reference backs both
 * getEntity and getOwner. Validation configurations that use this matcher are not stored here;
 * they are found by a reverse lookup of their reference to it.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.UUID;

/**
 * Base abstract matcher to handle diferent matchers
 */
public abstract class AbstractMatcher implements IDomainSubject {

	protected ObjMgr mObjectMgr;

	/**
	 * Stores the manager without registering the object or linking an owner; the boolean only
	 * distinguishes this signature.
	 */
	protected AbstractMatcher(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Registration comes before setReference, so the owner reference is attached to an object the
	 * manager already tracks.
	 */
	AbstractMatcher(ObjMgr pObjectMgr, Entity pEntityOwnsMatcher) {
		mObjectMgr = pObjectMgr;

		mObjectMgr.registerObject(this);

		mObjectMgr.setReference(this, "EntityOwnsMatcher", pEntityOwnsMatcher);
	}

	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public java.util.Date getInternalCreationDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public java.util.Date getInternalUpdateDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public String getDescription() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public Entity getEntity() {
		Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsMatcher", this);
		return retValue;
	}

	/**
	 * Reverse lookup: returns the objects whose "AbstractValidationConfigurationReferencesMatcher"
	 * reference points at this matcher, so the list changes as those configurations are relinked.
	 */
	public Collection<AbstractValidationConfiguration> getValidationConfiguration() {
		Collection<AbstractValidationConfiguration> retList = mObjectMgr
				.getReferencingObjects("AbstractValidationConfigurationReferencesMatcher", this);

		return retList;
	}

	/**
	 * Built from the runtime class's simple name and the ObjMgr ID, in the form "ClassName - "
	 * followed by the IDValue's string form, so subclasses show their own class name.
	 */
	public String getDisplayName() {
		String retval = ""; //$NON-NLS-1$
		retval = this.getClass().getSimpleName() + " - " + getIDValue(); //$NON-NLS-1$

		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	public String toString() {
		return getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	/**
	 * Reads the same "EntityOwnsMatcher" reference as getEntity, cast to IDomainSubject, so the
	 * owner is always the matcher's entity.
	 */
	public IDomainSubject getOwner() {
		return (IDomainSubject) mObjectMgr.getReferencedObject("EntityOwnsMatcher", this);
	}
}
