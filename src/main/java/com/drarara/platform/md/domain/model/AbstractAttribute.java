package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Abstract supertype of all types of attributes.
 * <p>
 * An attribute is a structural element of his owner.
 */
public abstract class AbstractAttribute implements IDomainSubject {
	/**
	 * The current objMgr that owns this object. 
	 */
	protected ObjMgr mObjectMgr; 

	/**
	 * Constructor used by superTypes, since they must call super() with the same signature of their own contructor.
	 */
	protected AbstractAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Unlike the public constructor, this one neither registers the object nor sets the
		// PosInParent default; the subclass constructor calling it takes that on.
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Constructor used by concrete class to initialize non nullable properties and references in construction phase.
	 */
	public AbstractAttribute(final ObjMgr pObjectMgr) {
		this.mObjectMgr = pObjectMgr;
		this.mObjectMgr.registerObject(this);
		// PosInParent starts at 0 so getGlobalPosInParent can unbox it for a freshly built
		// attribute.
		this.mObjectMgr.setPropVal(this, "PosInParent", 0);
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

	// Label
	// ------------------------------------------------------------------------

	/**
	 * The label of the object. 
	 */
	public String getLabel() {
		final String retValue = (String) this.mObjectMgr.getPropVal(this, "Label");
		return retValue;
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

	// Documentation
	// ------------------------------------------------------------------------

	/**
	 * Documentation of the object.
	 */
	public String getDocumentation() {
		final String retValue = (String) this.mObjectMgr.getPropVal(this, "Documentation");
		return retValue;
	}

	/**
	 * Documentation of the object.
	 */
	public void setDocumentation(final String pDocumentation) {
		this.mObjectMgr.setPropVal(this, "Documentation", pDocumentation);
	}

	/**
	 * Returns the type name of this attribute.
	 */
	public abstract String getTypeName();

	// GlobalPosInParent
	// ------------------------------------------------------------------------

	/**
	 * Returns the global position of this attribute in the complete list of attributes.
	 * <p>
	 * The returned value is the same value as the 'posInParent' property, but of type
	 * long instead of integer.
	 * 
	 * @return long
	 */
	@ComputedProperty(
			dependencies = {
					"posInParent"
			})
	public long getGlobalPosInParent() {
		// Widens the Integer to long without change, e.g. 12 becomes 12L. A null PosInParent
		// throws NullPointerException here, so setPosInParent(null) leaves this getter unusable.
		return getPosInParent().intValue();
	}

	// PosInParent
	// ------------------------------------------------------------------------

	/**
	 * The position of this attribute into his parent.
	 */
	public Integer getPosInParent() {
		final Integer retValue = (Integer) this.mObjectMgr.getPropVal(this, "PosInParent");
		return retValue;
	}

	/**
	 * The position of this attribute into his parent.
	 */
	public void setPosInParent(final Integer pPosInParent) {
		this.mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
	}

	// Privilege grants referencing the attribute
	// ------------------------------------------------------------------------

	/**
	 * Returns the attribute privilege grants referencing this attribute.
	 *  
	 * @return Collection<AttributePrivGrant>
	 */
	public Collection<AttributePrivGrant> getAttributePrivGrants() {
		// Reverse lookups keyed by relation name strings; renaming a relation means updating the
		// string here and in the two lookups below.
		final Collection<AttributePrivGrant> retList = 
				this.mObjectMgr.getReferencingObjects("AttributePrivGrantReferencesAttribute", this);
		return retList;
	}
	
	// UsedInKeyAttrs of the attribute
	// ------------------------------------------------------------------------

	/**
	 * Returns key attributes that use this attribute.
	 *  
	 * @return Collection<KeyAttribute>
	 */
	public Collection<KeyAttribute> getUsedInKeyAttrs() {
		final Collection<KeyAttribute> retList = 
				this.mObjectMgr.getReferencingObjects("KeyAttributeReferencesAbstractAttribute", this);
		return retList;
	}

	//
	// Validation configuration: list of validation configurations on each attribute
	//
	// ------------------------------------------------------------------------
	
	
	public Collection<AbstractValidationConfiguration> getValidationConfiguration() {
		final Collection<AbstractValidationConfiguration> retList = 
				this.mObjectMgr.getReferencingObjects("AbstractValidationConfigurationReferencesAttribute", this);
		return retList;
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
		// Attributes report no owning subject here, so callers of getOwner must handle null.
		return null;
	}

	/**
	 * Returns whether this attribute is a mandatory one.
	 * Mandatory attributes can be implemented in a vast variety of ways depending on the 
	 * sub-class (checkbox flag, or non NULLable database field for example).
	 */
	public abstract boolean isMandatoryAttribute();
}
