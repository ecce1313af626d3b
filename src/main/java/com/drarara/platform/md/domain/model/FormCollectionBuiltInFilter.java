/*
 * Holds a built-in filter owned by a FormCollection, with its state kept in the inherited
 * mObjectMgr. The constructor taking a collection runs the superclass constructor and then links
 * the owning collection. Both getFormCollection and getOwner read that link back. The audit
 * getters and the display name read properties by name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class FormCollectionBuiltInFilter extends AbstractBuiltInFilter implements IDomainSubject
{	
	/**
	 * Passes straight to the superclass and links no owning collection.
	 */
	protected FormCollectionBuiltInFilter(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

		
	FormCollectionBuiltInFilter(ObjMgr pObjectMgr, FormCollection pFormCollection)
	{
		// The owning link is set after the superclass constructor.
		// FormCollection.removeFormCollectionBuiltInFilter checks this link through
		// getFormCollection before removing a filter.
		super(pObjectMgr);
		
		// Set container relation
		mObjectMgr.setReference(this, "FormCollectionOwnsFormCollectionBuiltInFilters", pFormCollection);
	}
	
	// Internal properties	
	@Override
	public UUID getInternalID()
	{
		UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}
	
	@Override
	public Long getInternalBranchID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}
	
	@Override
	public Long getInternalEditionID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}
	
	@Override
	public Long getInternalRevisionID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}
	
	@Override
	public Date getInternalCreationDate()
	{
		Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}
	
	@Override
	public Date getInternalUpdateDate()
	{
		Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}
	
	@Override
	public String getInternalCreationUser()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}
	
	@Override
	public String getInternalUpdateUser()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	// Get Container

	public FormCollection getFormCollection()
	{
		FormCollection retValue = (FormCollection)mObjectMgr.getReferencedObject("FormCollectionOwnsFormCollectionBuiltInFilters", this);
		return retValue;
	}
	
    // default display name
	@ComputedProperty(dependencies = {"name"})
    public String getDisplayName()
    {
        // An unset name shows as the placeholder, which toString also returns.
        String retval = "";
        retval = this.getName();
        retval = retval==null?"<UNKNOWN_NAME>":retval;
        return retval;
    }
    
    // runtime support

    public IDValue getIDValue()
    {
        return mObjectMgr.getIDValue(this);
    }
    

	public String toString(){
		return this.getDisplayName();
	}
	
	
   
    public RealmID getRealmID(){
        return mObjectMgr.getRealmID();
	}

	/**
	 * Reads the same owning reference as getFormCollection, typed as IDomainSubject.
	 */
	public IDomainSubject getOwner()
	{
		return (IDomainSubject)mObjectMgr.getReferencedObject("FormCollectionOwnsFormCollectionBuiltInFilters", this);
	}


}
