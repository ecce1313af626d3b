/*
 * Child record of a SemQLEnricher holding one attribute name and one expression string, both
 * stored in the ObjMgr rather than in fields. The package constructor registers the object, links
 * it to its enricher through "SemQLEnricherOwnsSemQLEnricherExpressions", and sets both values to
 * empty strings. getEnricher and getOwner read that same relation back. The display name prefers
 * the attribute name over a class-and-ID fallback.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

public class SemQLEnricherExpression implements IDomainSubject {

	protected ObjMgr mObjectMgr;

	/**
	 * Unlike the package constructor, this one only stores the ObjMgr; it neither registers the
	 * object nor sets an owner or default values.
	 */
	protected SemQLEnricherExpression(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {

		mObjectMgr = pObjectMgr;

	}

	SemQLEnricherExpression(ObjMgr pObjectMgr, SemQLEnricher pEnricher) {

		mObjectMgr = pObjectMgr;

		// Registration comes before any setReference or setPropVal call on this object.
		mObjectMgr.registerObject(this);

		// Adding in containment reference list.
		mObjectMgr.setReference(this, "SemQLEnricherOwnsSemQLEnricherExpressions", pEnricher);
		// Both values start as empty strings, so a new expression starts with set rather than
		// unset values.
		setExpression("");
		setAttributeName("");
	}

	/*******************************************************************
	 * Accessors
	 ******************************************************************/

	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalFromEdition() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}

	public Long getInternalToEdition() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}

	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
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

	public String getAttributeName() {
		String retValue = (String) mObjectMgr.getPropVal(this, "AttributeName");
		return retValue;
	}

	public void setAttributeName(String pAttributeName) {
		mObjectMgr.setPropVal(this, "AttributeName", pAttributeName);
	}

	public String getExpression() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Expression");
		return retValue;
	}

	public void setExpression(String pExpression) {
		mObjectMgr.setPropVal(this, "Expression", pExpression);
	}

	public SemQLEnricher getEnricher() {
		SemQLEnricher retValue = (SemQLEnricher) mObjectMgr.getReferencedObject("SemQLEnricherOwnsSemQLEnricherExpressions",
				this);
		return retValue;
	}

	/**
	 * @return The displayed name for the object.
	 */
	@Override
	public String getDisplayName() {
		String retval = "";

		// This fallback is used only when the attribute name is null. Because the constructor sets
		// it to "", a newly built expression shows an empty display name rather than this text.
		retval = this.getClass().getSimpleName() + " - " + getIDValue();

		String attName = getAttributeName();

		if (attName != null) {
			// The property is read a second time instead of reusing attName; both reads give the
			// same value.
			retval = getAttributeName();
		}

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
		// Same relation as getEnricher, returned as IDomainSubject for the owner hierarchy.
		return (IDomainSubject) mObjectMgr.getReferencedObject("SemQLEnricherOwnsSemQLEnricherExpressions", this);
	}

}
