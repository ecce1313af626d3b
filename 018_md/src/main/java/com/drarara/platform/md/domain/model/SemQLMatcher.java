/*
 * Matcher attached to an Entity that holds one Expression string in the ObjMgr. The package
 * constructor passes the entity to AbstractMatcher and also sets "EntityOwnsMatcher". Its display
 * name is built from the owning entity's display name, which the ComputedProperty annotation
 * declares as its dependency. addMatcherBinningExpression(String) wraps the inherited no-argument
 * variant, filling in the expression.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class SemQLMatcher extends AbstractMatcher implements IDomainSubject {

	protected SemQLMatcher(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	SemQLMatcher(ObjMgr pObjectMgr, Entity pEntity) {
		super(pObjectMgr, pEntity);
		mObjectMgr.setReference(this, "EntityOwnsMatcher", pEntity);
	}

	@Override
	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	@Override
	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	@Override
	public Long getInternalFromEdition() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}

	@Override
	public Long getInternalToEdition() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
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

	public String getExpression() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Expression");
		return retValue;
	}

	public void setExpression(String pExpression) {
		mObjectMgr.setPropVal(this, "Expression", pExpression);
	}

	/**
	 * Return the display name.
	 *
	 * @return The displayed name for this SemQLMatcher.
	 */
	@ComputedProperty(dependencies = { "entity.displayName" })
	@Override
	public String getDisplayName() {
		String retval = "";
		// This class-and-ID value is overwritten at once by the next line.
		retval = this.getClass().getSimpleName() + " - " + getIDValue();

		// The prefix is a fixed literal, not getSimpleName, and getEntity must be non-null. An
		// entity shown as "Customer" gives "SemQLMatcher - Customer".
		retval = "SemQLMatcher - " + this.getEntity().getDisplayName();

		return retval;
	}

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

		// Ownership comes from AbstractMatcher; this override only delegates.
		return super.getOwner();
	}

	public void addMatcherBinningExpression(final String pBinningExpression) {
		// The inherited no-argument overload creates the binning expression; its value is set here
		// and the new object is not returned to the caller.
		addMatcherBinningExpression().setExpression(pBinningExpression);
	}

}
