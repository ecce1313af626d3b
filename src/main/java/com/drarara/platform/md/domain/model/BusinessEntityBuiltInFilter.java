/*
 * Represents a built-in filter owned by a BOViewEntity; it keeps no state in fields and reads
 * every value from the ObjMgr inherited from AbstractBuiltInFilter, by property or reference name.
 * The owner link is written once by the package-private constructor. getBOViewEntity and getOwner
 * read that same reference back. getBrowseBusinessViewActions follows a reference in the other
 * direction. The display name, and so toString, comes from the inherited name.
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

public  class BusinessEntityBuiltInFilter extends AbstractBuiltInFilter
		implements IDomainSubject
{

	
	/**
	 * Passes the dummy flag to the superclass so this signature stays distinct from the
	 * one-argument constructor; it sets no owner reference, unlike the other constructor.
	 */
	protected BusinessEntityBuiltInFilter(boolean dummyForConstructorUniqueSignature,ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
	
	/**
	 * After the superclass constructor runs, links the filter to its owner through the reference
	 * that getBOViewEntity and getOwner read back.
	 */
	BusinessEntityBuiltInFilter(ObjMgr pObjectMgr, BOViewEntity pBOViewEntity)
	{
		super(pObjectMgr);
		mObjectMgr.setReference(this, "BOViewEntityOwnsBusinessEntityBuiltInFilters", pBOViewEntity);
		
	}
	
	/**
	 * Reads the value stored under the property name and casts it; the other internal getters work
	 * the same way, and this class gives them no setters.
	 */
	public UUID getInternalID()
	{
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}
	
	public Long getInternalBranchID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}
	
	public Long getInternalEditionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}
	
	public Long getInternalRevisionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}
	
	public Date getInternalCreationDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}
	
	public Date getInternalUpdateDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}
	
	public String getInternalCreationUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}
	
	public String getInternalUpdateUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public  BOViewEntity getBOViewEntity()
	{
		BOViewEntity retValue = (BOViewEntity) mObjectMgr.getReferencedObject("BOViewEntityOwnsBusinessEntityBuiltInFilters", this);
		return retValue;
	}
			
				
	
			
	/**
	 * Returns the browse actions that point at this filter as their applied filter, found by
	 * looking up the reference from the target's side.
	 */
	public  Collection<BrowseBusinessViewAction> getBrowseBusinessViewActions()
	{
		Collection<BrowseBusinessViewAction> retList = mObjectMgr.getReferencingObjects("BrowseBusinessViewActionReferencesAppliedFilter", this);
		return retList;
	}
			
				
	
	
	/**
	 * Uses the inherited name, or "<UNKNOWN_NAME>" when none is set; the annotation declares name
	 * as its only dependency.
	 */
	@Override
	@ComputedProperty(dependencies = "name")
	public String getDisplayName()
	{
		String retval = "";
		retval = getName();
		retval = retval == null?"<UNKNOWN_NAME>":retval;
		return retval;
	}
	
	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}
	
	@Override
	public String toString()
	{
		return getDisplayName();
	}
	
	@Override
	public RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}
	
	@Override
	public IDomainSubject getOwner()
	{
		return (IDomainSubject) mObjectMgr
				.getReferencedObject("BOViewEntityOwnsBusinessEntityBuiltInFilters", this);
	}
			
}
