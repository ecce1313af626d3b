/*
 * Configures a search type that is attached to a collection step, with all of its state held in
 * the shared ObjMgr. The package constructor links the object to its CollectionStep through
 * CollectionStepOwnsManyToManyPickerSearchTypeConfigs. Both getCollectionStep and getOwner follow
 * that reference back. The remaining getters read internal identity and audit properties. The
 * object has no name of its own, so the display name is built from the class name and the
 * manager's ID value.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

public class ManyToManyPickerSearchTypeConfig extends AbstractSearchTypeConfig implements IDomainSubject
{

	/**
	 * Forwards only to the superclass and sets no owning step.
	 */
	protected ManyToManyPickerSearchTypeConfig(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * Sets only the owning step; any other setup comes from the AbstractSearchTypeConfig
	 * constructor.
	 */
	ManyToManyPickerSearchTypeConfig(ObjMgr pObjectMgr,  CollectionStep pCollectionStep)
	{
		super(pObjectMgr);
		mObjectMgr.setReference(this, "CollectionStepOwnsManyToManyPickerSearchTypeConfigs", pCollectionStep);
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

	public CollectionStep getCollectionStep()
	{
		CollectionStep retValue;
		retValue = 
		(CollectionStep) mObjectMgr.getReferencedObject("CollectionStepOwnsManyToManyPickerSearchTypeConfigs", this);
		return retValue;
	}

	/**
	 * With no name to show, the result is the simple class name, " - ", and the string form of the
	 * IDValue from ObjMgr.
	 */
	@Override
	public String getDisplayName()
	{
		String retval = "";
		retval = this.getClass().getSimpleName()+" - "+getIDValue();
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
	 * Same reference as getCollectionStep, returned as IDomainSubject.
	 */
	@Override
	public IDomainSubject getOwner() 
	{
		return (IDomainSubject) mObjectMgr.getReferencedObject("CollectionStepOwnsManyToManyPickerSearchTypeConfigs", this);
	}
}
