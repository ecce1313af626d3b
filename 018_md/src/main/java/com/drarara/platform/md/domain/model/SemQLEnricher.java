/*
 * Enricher attached to an Entity that owns a list of SemQLEnricherExpression children, each
 * pairing an attribute name with an expression. Construction passes the entity to AbstractEnricher
 * and also sets "EntityOwnsEnrichers". Each child links itself to this enricher through
 * "SemQLEnricherOwnsSemQLEnricherExpressions" when it is built, and getSemQLEnricherExpressions
 * queries that relation in reverse. Removal deletes a child from the ObjMgr only if it belongs to
 * this enricher. addEnricherExpression creates a child and fills in both of its values in one
 * call.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class SemQLEnricher extends AbstractEnricher implements IDomainSubject {

	protected SemQLEnricher(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	SemQLEnricher(ObjMgr pObjectMgr, Entity pEntity) {
		super(pObjectMgr, pEntity);
		mObjectMgr.setReference(this, "EntityOwnsEnrichers", pEntity);
	}

	public java.util.UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public java.lang.Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public java.lang.Long getInternalFromEdition() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}

	public java.lang.Long getInternalToEdition() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}

	public java.lang.Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public java.util.Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public java.util.Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public java.lang.String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public java.lang.String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	/*************************************
	 * Methods on container reference SemQLEnricherExpressions
	 ************************************/

	public SemQLEnricherExpression addSemQLEnricherExpression() {
		// The child's constructor registers it and sets its owner link, so nothing more is needed
		// here to place it in the collection.
		SemQLEnricherExpression child = new SemQLEnricherExpression(mObjectMgr, this);
		return child;

	}

	public void removeSemQLEnricherExpression(SemQLEnricherExpression child) {
		// A null child, or one owned by another enricher, is ignored without error.
		if (child != null && child.getEnricher() == this) {
			mObjectMgr.removeObject(child);
		}
	}

	public java.util.Collection<SemQLEnricherExpression> getSemQLEnricherExpressions() {
		// The list is rebuilt by ObjMgr from the child-to-owner relation; no separate list is kept
		// here.
		Collection<SemQLEnricherExpression> retList = mObjectMgr.getReferencingObjects("SemQLEnricherOwnsSemQLEnricherExpressions", this);
		return retList;
	}

	/**
	 * Return the display name.
	 *
	 * @return The displayed name for this SemQLEnricher.
	 */
	@ComputedProperty(dependencies = { "name" })
	@Override
	public String getDisplayName() {
		String retval = "";
		retval = getName();
		// A null name shows as "<UNKNOWN_NAME>". The ComputedProperty annotation declares name as
		// the value this display name depends on.
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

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

		// Ownership is decided in AbstractEnricher; this override only delegates.
		return super.getOwner();
	}

	public SemQLEnricherExpression addEnricherExpression(final String pAttributeName, final String expression) {
		// The child starts with empty strings from its constructor, which are then overwritten;
		// for example, ("Email", "lower(Email)") yields an expression with exactly those two
		// values.
		SemQLEnricherExpression expr = addSemQLEnricherExpression();
		expr.setAttributeName(pAttributeName);
		expr.setExpression(expression);
		return expr;

	}

}
