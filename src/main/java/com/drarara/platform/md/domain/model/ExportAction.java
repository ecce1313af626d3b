/*
 * An entity action that lives in an ActionSet and adds one stored property, an integer ItemsLimit.
 * Construction passes the action set to AbstractEntityAction and then writes the
 * ActionSetOwnsActions relation by name. The display name and the domain owner both come from the
 * base class. Every other value is read through the ObjMgr by property name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class ExportAction extends AbstractEntityAction implements IDomainSubject
{
    protected ExportAction(boolean dummyForConstructorUniqueSignature,ObjMgr pObjectMgr)
    {
       super(dummyForConstructorUniqueSignature, pObjectMgr);
    }
    	
	/**
	 * The action set goes to the base constructor and is also written here under the same
	 * ownership relation name that ExplainRecordAction uses.
	 */
	ExportAction(ObjMgr pObjectMgr, ActionSet pActionSet)
	{
		super(pObjectMgr,pActionSet);
		
		// Set references if needed
		mObjectMgr.setReference(this,"ActionSetOwnsActions", pActionSet);
	}
    

	
	public UUID getInternalID() 
	{
		UUID retValue = (UUID) mObjectMgr.getPropVal(this,"InternalID");
		return retValue;
	}

	public Long getInternalBranchID() 
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalBranchID");
		return retValue;
	}

	public Long getInternalEditionID() 
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalEditionID");
		return retValue;
	}

	public Long getInternalRevisionID() 
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() 
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() 
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() 
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() 
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"InternalUpdateUser");
		return retValue;
	}

	/**
	 * Not set by the constructor, so until setItemsLimit is called this reads whatever the manager
	 * holds for an unset property.
	 */
	public Integer getItemsLimit() 
	{
		Integer retValue = (Integer) mObjectMgr.getPropVal(this,"ItemsLimit");
		return retValue;
	}

	public void setItemsLimit(Integer pItemsLimit) 
	{
		mObjectMgr.setPropVal(this,"ItemsLimit",pItemsLimit);
	}

	
	@Override
	@ComputedProperty(dependencies={"name"})
	public String getDisplayName()
	{
		String retval = "";
		retval = this.getName();
		retval = (retval==null? "<UNKNOWN_NAME>" : retval);
			
		// The value returned is the one AbstractEntityAction.getDisplayName produces, so changes
		// to the display text belong in that class.
		retval = super.getDisplayName();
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
	
	public RealmID getRealmID() 
    {
    	return mObjectMgr.getRealmID();
    }
	
	/** domain subject implementation
	*/
	
	@Override
	public IDomainSubject getOwner()
	{
		 // The owner is left entirely to AbstractEntityAction.
		 return super.getOwner();
	}
}
