/*
 * Ranking entry owned by a ConsolidatorAttribute, keeping its values in the object manager like
 * the other model classes. The package-private constructor records that owner through
 * ConsolidatorAttributeOwnsPublishersRanking, which getConsolidatorAttribute and getOwner both
 * read back. Its display name, and so toString, shows the publisher from the superclass when one
 * is set and otherwise falls back to the class name and ID.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

public class FLCPublisherRanking extends AbstractPublisherRanking implements com.drarara.commons.mda.domainsubject.IDomainSubject 
{
	
	
	/**
	 * Superclass call only; no owning attribute is recorded.
	 */
	protected FLCPublisherRanking(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
	
	FLCPublisherRanking(ObjMgr pObjectMgr, ConsolidatorAttribute pConsolidatorAttribute) 
	{
		super(pObjectMgr);
		// The owner is set during construction, so the ranking belongs to pConsolidatorAttribute
		// before any caller sees it.
		mObjectMgr.setReference(this, "ConsolidatorAttributeOwnsPublishersRanking", pConsolidatorAttribute);
		
	}
	
	
	/**
	 * Gets the value of InternalID
	 */
	public java.util.UUID getInternalID()
	{
		// Casts the raw manager value, so another stored type throws ClassCastException; the
		// getters below work the same way.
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
	 * Gets the value of ConsolidatorAttribute
	 */
	public ConsolidatorAttribute getConsolidatorAttribute()
	{
		// This class has no setter for the owner, so within it the reference is written only by
		// the constructor.
		ConsolidatorAttribute retValue = (ConsolidatorAttribute) mObjectMgr.getReferencedObject("ConsolidatorAttributeOwnsPublishersRanking", this);
		return retValue;
	}

	public String getDisplayName()
	{
		String retval = "";
		// The fallback, e.g. "FLCPublisherRanking - " followed by the ID value, is kept only when
		// getPublisher() returns null.
		retval = this.getClass().getSimpleName() + " - " + getIDValue();
		
		if (getPublisher() != null)
		{
			// When a publisher is set, its own display name replaces the fallback.
			retval =  getPublisher().getDisplayName();
		}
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
		// Same owner reference as getConsolidatorAttribute, cast to IDomainSubject.
		return (com.drarara.commons.mda.domainsubject.IDomainSubject) mObjectMgr.getReferencedObject("ConsolidatorAttributeOwnsPublishersRanking", this);		
	}
}
