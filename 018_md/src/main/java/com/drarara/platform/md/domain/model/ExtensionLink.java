/*
 * Link element on a ModelDiagram that points at one Entity, with all of its values held in the
 * object manager. The package-private constructor records the owning diagram through
 * ModelDiagramOwnsExtensionLinks, which getModelDiagram and getOwner both read. The entity link is
 * read, written and offered candidates through ExtensionLinkReferencesEntity, but the display name
 * and toString never consult that entity.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;

public class ExtensionLink extends AbstractLink implements com.drarara.commons.mda.domainsubject.IDomainSubject 
{
	/**
	 * Delegates to the superclass only; no owning diagram is recorded.
	 */
	protected ExtensionLink(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
	
	ExtensionLink(ObjMgr pObjectMgr, ModelDiagram pModelDiagram) 
	{
		super(pObjectMgr);
		// The owner is recorded inside the constructor, so a link built this way belongs to
		// pModelDiagram from the start.
		mObjectMgr.setReference(this, "ModelDiagramOwnsExtensionLinks", pModelDiagram);
		
	}
	
	/**
	 * Gets the value of InternalID
	 */
	public java.util.UUID getInternalID()
	{
		// Casts the raw manager value, so a stored value of another type throws
		// ClassCastException; the other getters do the same.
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
	 * Gets the value of ModelDiagram
	 */
	public ModelDiagram getModelDiagram()
	{
		ModelDiagram retValue = (ModelDiagram) mObjectMgr.getReferencedObject("ModelDiagramOwnsExtensionLinks", this);
		return retValue;
	}

	/**
	 * Gets the value of Entity
	 */
	public Entity getEntity()
	{
		Entity retValue = (Entity) mObjectMgr.getReferencedObject("ExtensionLinkReferencesEntity", this);
		return retValue;
	}

	/**
	 * Sets the value of Entity
	 */
	public void setEntity(Entity toObject)
	{
		// No validation here; toObject is not checked against the set returned by
		// getEntityCandidates.
		mObjectMgr.setReference(this, "ExtensionLinkReferencesEntity", toObject);
		
	}

	/**
	 * Gets the list of candidates for Entity
	 */
	public Collection<?> getEntityCandidates()
	{
		Collection<?> retList = mObjectMgr.getCandidateObjects("ExtensionLinkReferencesEntity", this);
		return retList;
	}

	public String getDisplayName()
	{
		String retval = "";
		// Always the simple class name plus the ID value, e.g. "ExtensionLink - " followed by the
		// ID's string form; the linked Entity is never used.
		retval = this.getClass().getSimpleName() + " - " + getIDValue();
		
		return retval;
	}
	public IDValue getIDValue()
	{
		// The ID is looked up in the object manager, not read from a field of this object.
		return mObjectMgr.getIDValue(this);
	}
	
	public String toString()
	{
		// Returns the ID-based display name, so the text changes only if the ID value does.
		return getDisplayName();
	}
	public com.drarara.commons.mda.core.RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}
	public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner()
	{
		// Same ModelDiagramOwnsExtensionLinks reference as getModelDiagram, cast to
		// IDomainSubject.
		return (com.drarara.commons.mda.domainsubject.IDomainSubject) mObjectMgr.getReferencedObject("ModelDiagramOwnsExtensionLinks", this);		
	}
}
