/*
 * Exposes one ObjMgr-managed object owned by a StandardSurvivorshipRule, and its only editable
 * property is AttributeName. The owner link is set once in the package-private constructor through
 * "StandardSurvivorshipRuleOwnsAttributes", and both getSurvivorshipRule and getOwner read it
 * back. All state lives in the manager, so every getter asks mObjectMgr by property or association
 * name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.UUID;

public class SurvivorshipRuleAttribute implements IDomainSubject {
	/**
	 *  instances are created using factory methods and destroyed through the ObjMgr
	 */
	protected SurvivorshipRuleAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Does not register the object or set an owner; the ObjMgr must already know this
		// instance.
		mObjectMgr = pObjectMgr;
	}

	/**
	 * para-public constructor
	 */
	SurvivorshipRuleAttribute(ObjMgr pObjectMgr, StandardSurvivorshipRule pSurvivorshipRule) {
		mObjectMgr = pObjectMgr;
		// The object must be registered before the owner association can be set on it, so these
		// two calls must stay in this order.
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "StandardSurvivorshipRuleOwnsAttributes", pSurvivorshipRule);
	}

	protected ObjMgr mObjectMgr;

	public UUID getInternalID() {
		// Each Internal* getter casts whatever the ObjMgr holds under that property name to the
		// declared type.
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return (retValue);
	}

	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return (retValue);
	}

	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return (retValue);
	}

	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return (retValue);
	}

	public java.util.Date getInternalCreationDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return (retValue);
	}

	public java.util.Date getInternalUpdateDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return (retValue);
	}

	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return (retValue);
	}

	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return (retValue);
	}

	public String getAttributeName() {
		// AttributeName is plain stored text; no check links it to a real attribute.
		String retValue = (String) mObjectMgr.getPropVal(this, "AttributeName");
		return (retValue);
	}

	public void setAttributeName(String pAttributeName) {
		mObjectMgr.setPropVal(this, "AttributeName", pAttributeName);
	}

	public StandardSurvivorshipRule getSurvivorshipRule() {
		// Same association as getOwner, typed as the concrete rule.
		StandardSurvivorshipRule retValue = (StandardSurvivorshipRule) mObjectMgr.getReferencedObject("StandardSurvivorshipRuleOwnsAttributes", this);
		return (retValue);
	}

	public String getDisplayName() {
		String retval = "";
		// Built from the class simple name and the ID value, for example
		// "SurvivorshipRuleAttribute - " plus the ID's string form; AttributeName plays no part in
		// it.
		retval = getClass().getSimpleName() + " - " + getIDValue();
		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// Returns the rule set in the constructor, cast to IDomainSubject.
		return (IDomainSubject)mObjectMgr.getReferencedObject("StandardSurvivorshipRuleOwnsAttributes", this);
	}


}
