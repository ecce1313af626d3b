/*
 * Base for navigation groups owned by a NavigationConfig, keeping all state in the shared ObjMgr
 * under string keys. The owner-taking constructor registers the object, stores defaults (divider
 * and label visible, position 0) and links the owning configuration. Those defaults let the
 * primitive getters unbox stored values safely on new groups. getNavigationConfig and getOwner
 * both read the same ownership reference, and the display name falls back to a fixed placeholder
 * when no name is set.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.UUID;

/**
 * Base class for navigation groups owned by a navigation configuration
 */
public abstract class AbstractNavigationGroup implements IDomainSubject {

	protected ObjMgr mObjectMgr;

	/**
	 * Stores the manager only, with no registration, defaults or owner link; the boolean exists
	 * just to separate this signature.
	 */
	protected AbstractNavigationGroup(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	AbstractNavigationGroup(ObjMgr pObjectMgr, NavigationConfig pNavigationConfigOwnsNavigationGroups) {
		mObjectMgr = pObjectMgr;

		mObjectMgr.registerObject(this);

		// These defaults are what isDividerVisible, isLabelVisible and getPosition unbox into
		// primitives; without a stored value, those getters would throw a NullPointerException.
		mObjectMgr.setPropVal(this, "DividerVisible", true);
		mObjectMgr.setPropVal(this, "LabelVisible", true);
		mObjectMgr.setPropVal(this, "Position", 0);
		mObjectMgr.setReference(this, "NavigationConfigOwnsNavigationGroups", pNavigationConfigOwnsNavigationGroups);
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

	public String getName() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	public void setName(String pName) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	/**
	 * Unboxes the stored Boolean, so an unset value fails here rather than reading false.
	 */
	public boolean isDividerVisible() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "DividerVisible");
		return retValue;
	}

	public void setDividerVisible(boolean pDividerVisible) {
		mObjectMgr.setPropVal(this, "DividerVisible", pDividerVisible);
	}

	public boolean isLabelVisible() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "LabelVisible");
		return retValue;
	}

	public void setLabelVisible(boolean pLabelVisible) {
		mObjectMgr.setPropVal(this, "LabelVisible", pLabelVisible);
	}

	/**
	 * Unboxes the stored Integer, so a group that never had a position stored throws instead of
	 * returning 0.
	 */
	public int getPosition() {
		int retValue = (Integer) mObjectMgr.getPropVal(this, "Position");
		return retValue;
	}

	public void setPosition(int pPosition) {
		mObjectMgr.setPropVal(this, "Position", pPosition);
	}

	public NavigationConfig getNavigationConfig() {
		NavigationConfig retValue = (NavigationConfig) mObjectMgr.getReferencedObject("NavigationConfigOwnsNavigationGroups", this);
		return retValue;
	}

	/**
	 * Returns the stored name, or the literal "<UNKNOWN_NAME>" when the name is null; the
	 * annotation ties the value to the name property.
	 */
	@ComputedProperty(dependencies = { "name" })
	public String getDisplayName() {
		String retval = ""; //$NON-NLS-1$
		retval = this.getName();
		retval = retval == null ? "<UNKNOWN_NAME>" : retval; //$NON-NLS-1$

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
	 * Same "NavigationConfigOwnsNavigationGroups" lookup as getNavigationConfig, cast to
	 * IDomainSubject, so the owner is always the owning navigation configuration.
	 */
	public IDomainSubject getOwner() {
		return (IDomainSubject) mObjectMgr.getReferencedObject("NavigationConfigOwnsNavigationGroups", this);
	}
}
