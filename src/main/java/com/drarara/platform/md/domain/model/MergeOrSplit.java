/*
 * An action for managing duplicates that belongs to an ActionSet, with every property stored in
 * the shared ObjMgr. The package constructor passes the action set to the superclass and also
 * links it through ActionSetOwnsActions. The getters read internal identity and audit values. The
 * display name is the action's name, or a placeholder when no name is set. The owner is resolved
 * by the superclass.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

public class MergeOrSplit extends AbstractManageDupsAction implements IDomainSubject
{

	/**
	 * Forwards to the superclass only and sets no action set.
	 */
	protected MergeOrSplit(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
	
	/**
	 * The action set goes both to the superclass constructor and into the ActionSetOwnsActions
	 * reference set here.
	 */
	MergeOrSplit(ObjMgr pObjectMgr,  ActionSet pActionSet)
	{
		super(pObjectMgr, pActionSet);
		mObjectMgr.setReference(this, "ActionSetOwnsActions", pActionSet);
	}


	@Override
	public java.util.UUID getInternalID() 
	{ 
		java.util.UUID retValue;
		retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	@Override
	public java.lang.Long getInternalBranchID() 
	{ 
		java.lang.Long retValue;
		retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	@Override
	public java.lang.Long getInternalEditionID() 
	{ 
		java.lang.Long retValue;
		retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	@Override
	public java.lang.Long getInternalRevisionID() 
	{ 
		java.lang.Long retValue;
		retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	@Override
	public java.util.Date getInternalCreationDate() 
	{ 
		java.util.Date retValue;
		retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	@Override
	public java.util.Date getInternalUpdateDate() 
	{ 
		java.util.Date retValue;
		retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	@Override
	public java.lang.String getInternalCreationUser() 
	{ 
		java.lang.String retValue;
		retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	@Override
	public java.lang.String getInternalUpdateUser() 
	{ 
		java.lang.String retValue;
		retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	/**
	 * Shows the name from getName, or <UNKNOWN_NAME> if none is set.
	 */
	@Override
	@ComputedProperty(dependencies="name")
	public String getDisplayName()
	{
		String retval = "";
		retval = getName(); 
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	@Override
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

	/**
	 * Leaves owner lookup to AbstractManageDupsAction.
	 */
	@Override
	public IDomainSubject getOwner() 
	{
		return super.getOwner();
	}
}
