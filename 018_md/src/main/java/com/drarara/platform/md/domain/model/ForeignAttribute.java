package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;

/**
 * Attribute carried by a Reference that points to an Entity. Name, Label, PhysicalName and the
 * entity can be set only from within the package.
 */
public class ForeignAttribute extends AbstractAttribute implements com.drarara.commons.mda.domainsubject.IDomainSubject 
{
	protected ForeignAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
	
	ForeignAttribute(ObjMgr pObjectMgr, Reference pReference) 
	{
		super(pObjectMgr);
		// New instances start searchable. The protected constructor does not set this, so those
		// instances depend on the stored value.
		mObjectMgr.setPropVal(this, "Searchable", true);		
		mObjectMgr.setReference(this, "ReferenceOwnsForeignAttribute", pReference);
		
	}
	
	/**
	 * Gets the value of InternalID
	 */
	public java.util.UUID getInternalID()
	{
		java.util.UUID retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}


	/**
	 * Gets the value of InternalBranchID
	 */
	public Long getInternalBranchID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}


	/**
	 * Gets the value of InternalFromEdition
	 */
	public Long getInternalFromEdition()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}


	/**
	 * Gets the value of InternalToEdition
	 */
	public Long getInternalToEdition()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}


	/**
	 * Gets the value of InternalRevisionID
	 */
	public Long getInternalRevisionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}


	/**
	 * Gets the value of InternalCreationDate
	 */
	public java.util.Date getInternalCreationDate()
	{
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}


	/**
	 * Gets the value of InternalUpdateDate
	 */
	public java.util.Date getInternalUpdateDate()
	{
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}


	/**
	 * Gets the value of InternalCreationUser
	 */
	public String getInternalCreationUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}


	/**
	 * Gets the value of InternalUpdateUser
	 */
	public String getInternalUpdateUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}


	/**
	 * Gets the value of Name
	 */
	public String getName()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	/**
	 * Sets the value of Name
	 * @param pName to set
	 */
	void setName(String pName)
	{
		mObjectMgr.setPropVal(this, "Name", pName);
	}


	/**
	 * Gets the value of Label
	 */
	public String getLabel()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	/**
	 * Sets the value of Label
	 * @param pLabel to set
	 */
	void setLabel(String pLabel)
	{
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}


	/**
	 * Gets the value of Description
	 */
	public String getDescription()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	/**
	 * Sets the value of Description
	 * @param pDescription to set
	 */
	public void setDescription(String pDescription)
	{
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}


	/**
	 * Gets the value of PhysicalName
	 */
	public String getPhysicalName()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "PhysicalName");
		return retValue;
	}

	/**
	 * Sets the value of PhysicalName
	 * @param pPhysicalName to set
	 */
	void setPhysicalName(String pPhysicalName)
	{
		mObjectMgr.setPropVal(this, "PhysicalName", pPhysicalName);
	}


	/**
	 * Gets the value of Searchable
	 */
	public boolean isSearchable()
	{
		// The cast unboxes, so a null stored value throws NullPointerException here.
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "Searchable");
		return retValue;
	}

	/**
	 * Sets the value of Searchable
	 */
	public void setSearchable(boolean pSearchable)
	{
		mObjectMgr.setPropVal(this, "Searchable", pSearchable);
	}


	/**
	 * Gets the value of Reference
	 */
	public Reference getReference()
	{
		Reference retValue = (Reference) mObjectMgr.getReferencedObject("ReferenceOwnsForeignAttribute", this);
		return retValue;
	}

	/**
	 * Gets the value of Entity
	 */
	public Entity getEntity()
	{
		Entity retValue = (Entity) mObjectMgr.getReferencedObject("ForeignAttributeReferencesEntity", this);
		return retValue;
	}

	/**
	 * Sets the value of Entity
	 */
	void setEntity(Entity toObject)
	{
		mObjectMgr.setReference(this, "ForeignAttributeReferencesEntity", toObject);
		// Must come after setReference, because getEntity reads the reference back. Clearing the
		// entity with null leaves posInParent unchanged.
		if (toObject != null)
		{
			// Each non-null assignment takes a fresh position from the new entity, even when it is
			// the same entity as before.
			setPosInParent(getEntity().getNewAttributePosition());
		}
	}

	/**
	 * Gets the list of candidates for Entity
	 */
	Collection<?> getEntityCandidates()
	{
		Collection<?> retList = mObjectMgr.getCandidateObjects("ForeignAttributeReferencesEntity", this);
		return retList;
	}

	@ComputedProperty(dependencies = { "name" })
	 public String getDisplayName()
	{
		String retval = "";
		retval = getName();
		// A null name shows as <UNKNOWN_NAME>, so the display name is never null.
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}
	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}
	
	public String toString()
	{
		return getDisplayName();
	}
	public com.drarara.commons.mda.core.RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}
	public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner()
	{
		return (com.drarara.commons.mda.domainsubject.IDomainSubject) mObjectMgr.getReferencedObject("ReferenceOwnsForeignAttribute", this);		
	}
	

	/** Returns referenced Entity  PK attribute.*/  
	public PKAttribute getReferencedPKAttribute(){
		// Throws NullPointerException if the reference or its target entity is missing.
		return getReference().getToEntity().getPKAttribute();
	}
	@ComputedProperty(dependencies = { "reference.toEntity.displayName" })
	public String getTypeName(){
		// Assumes a reference is attached. Only a missing target entity is handled, and that case
		// returns null.
		final Entity refEntity=getReference().getToEntity();		
		if(refEntity!=null){
			return refEntity.getDisplayName();
		}else{			
			return null;			
		}
	}
	@ComputedProperty(dependencies = { "posInParent", "entity.parentEntity" })
	public long getGlobalPosInParent()
	{
		// Needs an attached entity. The entity turns the local position into a position across its
		// parent hierarchy, which is why the parent entity is a declared dependency.
		return getEntity().getGlobalPositionInHierarchy(getPosInParent());
	}

	@ComputedProperty(dependencies = { "reference.oneToMany" })
	public boolean isMandatoryAttribute()
	{
		// The attribute is mandatory exactly when the owning reference is one-to-many.
		return getReference().isOneToMany();
	}
	@ComputedProperty(dependencies = { "reference.toEntity" })
	public Entity getReferencedEntity()
	{
		final Entity refEntity = getReference().getToEntity();
		return refEntity;
	}

}
