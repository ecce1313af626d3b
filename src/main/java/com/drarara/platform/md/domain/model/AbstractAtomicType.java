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
 * Abstract superclass of the model elements that can be used in order to type an {@link AbstractAtomicAttribute}.
 * <p>
 * Its direct specializations are the actual atomic types available from the Master Data environments.
 * <p>
 * This is the entry point of the primitive types that Attributes of Entities can target.
 */
public abstract class AbstractAtomicType implements IDomainSubject {
	/**
	 * The current objMgr that owns this object. 
	 */
	protected ObjMgr mObjectMgr; 

	/**
	 * Constructor used by superTypes, since they must call super() with the same signature of their own contructor.
	 */
	protected AbstractAtomicType(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Unlike the public constructor, this one neither registers the object nor defaults the
		// modifiable flags, so the subclass constructor calling it must do both before
		// isLengthModifiable and its siblings are called.
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Constructor used by concrete class to initialize non nullable properties and references in construction phase.
	 */
	public AbstractAtomicType(final ObjMgr pObjectMgr) {
		this.mObjectMgr = pObjectMgr;
		// Registration comes first so the manager knows the object before any property is written
		// on it.
		this.mObjectMgr.registerObject(this);
		// The three modifiable flags all start false. The primitive boolean getters below cast to
		// Boolean and unbox, and unboxing a null Boolean throws NullPointerException, so these
		// defaults must stay in place.
		this.mObjectMgr.setPropVal(this, "LengthModifiable", false);
		this.mObjectMgr.setPropVal(this, "PrecisionModifiable", false);
		this.mObjectMgr.setPropVal(this, "ScaleModifiable", false);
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

	// Length
	// ------------------------------------------------------------------------

	/**
	 * The length parameter of this atomic type.
	 */
	public Integer getLength() {
		// Null when no length has been set; unlike the modifiable flags, length, precision and
		// scale get no default here.
		final Integer retValue = (Integer) this.mObjectMgr.getPropVal(this, "Length");
		return retValue;
	}

	// LengthModifiable
	// ------------------------------------------------------------------------

	/**
	 * Indicates whether the length parameter can be modified.
	 */
	public boolean isLengthModifiable() {
		final boolean retValue = (Boolean) this.mObjectMgr.getPropVal(this, "LengthModifiable");
		return retValue;
	}

	// Precision
	// ------------------------------------------------------------------------

	/**
	 * The precision parameter of this atomic type.
	 */
	public Integer getPrecision() {
		final Integer retValue = (Integer) this.mObjectMgr.getPropVal(this, "Precision");
		return retValue;
	}

	// PrecisionModifiable
	// ------------------------------------------------------------------------

	/**
	 * Indicates whether the precision parameter can be modified.
	 */
	public boolean isPrecisionModifiable() {
		final boolean retValue = (Boolean) this.mObjectMgr.getPropVal(this, "PrecisionModifiable");
		return retValue;
	}

	// Scale
	// ------------------------------------------------------------------------

	/**
	 * The scale parameter of this atomic type.
	 */
	public Integer getScale() {
		final Integer retValue = (Integer) this.mObjectMgr.getPropVal(this, "Scale");
		return retValue;
	}

	// ScaleModifiable
	// ------------------------------------------------------------------------

	/**
	 * Indicates whether the scale parameter can be modified.
	 */
	public boolean isScaleModifiable() {
		final boolean retValue = (Boolean) this.mObjectMgr.getPropVal(this, "ScaleModifiable");
		return retValue;
	}

	// MaxPrecision
	// ------------------------------------------------------------------------

	/**
	 * The maximum precision of this abstract atomic type.
	 */
	public abstract Integer getMaxPrecision();

	// MinPrecision
	// ------------------------------------------------------------------------

	/**
	 * The minimum precision of this abstract atomic type.
	 */
	public abstract Integer getMinPrecision();

	// MaxLength
	// ------------------------------------------------------------------------

	/**
	 * The maximum length of this abstract atomic type.
	 */
	public abstract Integer getMaxLength();

	// MinLength
	// ------------------------------------------------------------------------

	/**
	 * The minimum length of this abstract atomic type.
	 */
	public abstract Integer getMinLength();
	
	// Attributes
	// ------------------------------------------------------------------------

	/**
	 * Returns attributes that use this abstract atomic type.
	 * 
	 * @return Collection<AbstractAtomicAttribute>
	 */
	public Collection<AbstractAtomicAttribute> getUsedInAtomicAttributes() {
		// Reverse lookup keyed by the relation name string; it must match the name of the
		// reference from AbstractAtomicAttribute to this type.
		final Collection<AbstractAtomicAttribute> retList = 
				this.mObjectMgr.getReferencingObjects("AbstractAtomicAttributeReferencesAbstractAtomicType", this);
		return retList;
	}
	
	// Search parameters
	// ------------------------------------------------------------------------

	/**
	 * Returns search parameters that use this abstract atomic type.
	 * 
	 * @return Collection<SearchParameter>
	 */
	public Collection<SearchParameter> getUsedInSearchParameters() {
		// Reverse lookup keyed by the relation name string; it must match the name of the
		// reference from SearchParameter to this type.
		final Collection<SearchParameter> retList = 
				this.mObjectMgr.getReferencingObjects("SearchParameterReferencesAbstractAtomicType", this);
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
		// Declared as depending on "name", the only property it reads.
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
		// Delegates so debug output shows the same fallback as the display name.
		return this.getDisplayName();
	}

	public RealmID getRealmID() {
		return this.mObjectMgr.getRealmID();
	}
	
	@Override
	public IDomainSubject getOwner() {
		// Atomic types report no owning subject, so callers of getOwner must handle null.
		return null;
	}
}
