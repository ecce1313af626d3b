package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Date;
import java.util.UUID;

/**
 * Abstract Common Built-In Filter.
 * <p>
 * A built-in filter holds a SemQL condition and can be made visible or not.
 */
public abstract class AbstractBuiltInFilter implements IDomainSubject {
	/**
	 * A plain field, not a managed property: it is true for every new instance and is not stored
	 * through the object manager.
	 */
	private boolean mAutoCalc = true;
	/**
	 * The current objMgr that owns this object. 
	 */
	protected ObjMgr mObjectMgr; 

	/**
	 * Constructor used by superTypes, since they must call super() with the same signature of their own contructor.
	 */
	protected AbstractBuiltInFilter(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Unlike the public constructor, this one neither registers the object nor sets the
		// Visible default.
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Constructor used by concrete class to initialize non nullable properties and references in construction phase.
	 */
	public AbstractBuiltInFilter(final ObjMgr pObjectMgr) {
		this.mObjectMgr = pObjectMgr;
		this.mObjectMgr.registerObject(this);
		// New filters are visible by default. isVisible unboxes this value, so it must not be left
		// unset.
		this.mObjectMgr.setPropVal(this, "Visible", true);
	}
	
	/**
	 * Returns the internal ID of this object.
	 * @return The value of the internal ID property, or null if not initialized.
	 */
	public UUID getInternalID() {
		final UUID retValue = (UUID) this.mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	/**
	 * Returns the branch ID of this object.
	 * @return The value of the internal branch ID property, or null if not initialized.
	 */
	public Long getInternalBranchID() {
		final Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	/**
	 * Returns the edition ID of this object.
	 * @return The value of the internal edition ID property, or null if not initialized.
	 */
	public Long getInternalEditionID() {
		final Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	/**
	 * Returns the revision ID of this object.
	 * @return The value of the internal revision ID property, or null if not initialized.
	 */
	public Long getInternalRevisionID() {
		final Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	/**
	 * Returns the creation date of this object.
	 * @return The value of the internal creation date property, or null if not initialized.
	 */
	public Date getInternalCreationDate() {
		final Date retValue = (Date) this.mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	/**
	 * Returns the last update date of this object.
	 * @return The value of the internal update date property, or null if not initialized.
	 */
	public Date getInternalUpdateDate() {
		final Date retValue = (Date) this.mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	/**
	 * Returns the creation user name of this object.
	 * @return The value of the internal creation user property, or null if not initialized.
	 */
	public String getInternalCreationUser() {
		final String retValue = (String) this.mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	/**
	 * Returns the last update user name of this object.
	 * @return The value of the internal update user property, or null if not initialized.
	 */
	public String getInternalUpdateUser() {
		final String retValue = (String) this.mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	// Name
	// ------------------------------------------------------------------------

	/**
	 * The internal name of the object.
	 * Is used as the unique identifier of the object.
	 */
	public String getName() {
		final String retValue = (String) this.mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	/**
	 * The internal name of the object.
	 * When auto-calculation is on, the label is also derived from the name.
	 */
	public void setName(final String pName) {
		// With auto-calculation on, the label is derived from the new name before the name is
		// stored. When the derivation yields null, the current label is kept.
		if (this.isAutoCalc()) {
			final String label = NameUtil.getLabelFromName(pName);
			if (label != null) {
				setLabel(label);
			}
		}
		this.mObjectMgr.setPropVal(this, "Name", pName);
	}

	// Label
	// ------------------------------------------------------------------------

	/**
	 * The label of the object. 
	 */
	public String getLabel() {
		final String retValue = (String) this.mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	/**
	 * The label of the object. 
	 */
	public void setLabel(final String pLabel) {
		this.mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	// Description
	// ------------------------------------------------------------------------

	/**
	 * Description of the object.
	 */
	public String getDescription() {
		final String retValue = (String) this.mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	/**
	 * Description of the object.
	 */
	public void setDescription(final String pDescription) {
		this.mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	// SemQLCondition
	// ------------------------------------------------------------------------

	public static final String SEMQL_CONDITION = "SemQLCondition";

	/**
	 * The SemQL condition of the built-in filter.
	 */
	public String getSemQLCondition() {
		// Reads the same key that SEMQL_CONDITION holds.
		final String retValue = (String) this.mObjectMgr.getPropVal(this, "SemQLCondition");
		return retValue;
	}

	/**
	 * The SemQL condition of the built-in filter.
	 */
	public void setSemQLCondition(final String pSemQLCondition) {
		this.mObjectMgr.setPropVal(this, "SemQLCondition", pSemQLCondition);
	}

	// Visible
	// ------------------------------------------------------------------------

	/**
	 * Specifies if the built-in filter is visible or not at runtime.
	 */
	public boolean isVisible() {
		final boolean retValue = (Boolean) this.mObjectMgr.getPropVal(this, "Visible");
		return retValue;
	}

	/**
	 * Specifies if the built-in filter is visible or not at runtime.
	 */
	public void setVisible(final boolean pVisible) {
		this.mObjectMgr.setPropVal(this, "Visible", pVisible);
	}

	//
	// Interface IDomainSubject : implementation
	// ------------------------------------------------------------------------
	@Override 
	@ComputedProperty(
			dependencies = {
					"name"
			})
	public String getDisplayName() {
		String retval = "";
		retval = this.getName();
		// A missing name shows as "<UNKNOWN_NAME>", so the display name and toString never return
		// null.
		retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	public IDValue getIDValue() {
		return this.mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return this.getDisplayName();
	}

	public RealmID getRealmID() {
		return this.mObjectMgr.getRealmID();
	}
	
	@Override
	public IDomainSubject getOwner() {
		return null;
	}
	
	/**
	 * Control whether or not the label should be mapped from the name.
	 * <p>
	 * If true, the label is mapped on 'setName'.
	 */
	public void setAutoCalc(boolean autoCalc) {
		// Affects only later setName calls; a label already derived stays as it is.
		mAutoCalc = autoCalc;
	}
	
	public boolean isAutoCalc() {
		return mAutoCalc;
	}

}
