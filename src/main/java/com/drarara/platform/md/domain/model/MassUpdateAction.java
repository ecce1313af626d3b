/*
 * An authoring action kept in an ActionSet, with its properties stored in the shared ObjMgr. The
 * package constructor makes a new action available for golden data only, turning error data and
 * master data off. It then links the action to its ActionSet through ActionSetOwnsActions. Besides
 * the internal identity and audit getters, the class adds a condition string and an items limit.
 * The display name and the owner both come from the superclass.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

public class MassUpdateAction extends AbstractAuthoringAction implements IDomainSubject
{

	/**
	 * Forwards to the superclass and sets no availability flags or action set.
	 */
	protected MassUpdateAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * The three availability flags are written here, so a new action starts with each one set; the
	 * setters below change them later.
	 */
	MassUpdateAction(ObjMgr pObjectMgr,  ActionSet pActionSet)
	{
		super(pObjectMgr, pActionSet);
		mObjectMgr.setPropVal(this, "AvailableForErrorData", false);
		mObjectMgr.setPropVal(this, "AvailableForGoldenData", true);
		mObjectMgr.setPropVal(this, "AvailableForMasterData", false);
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
	 * Reads the flag that the package constructor initialises to false.
	 */
	public boolean isAvailableForErrorData() 
	{ 
		boolean retValue;
		retValue = (Boolean) mObjectMgr.getPropVal(this, "AvailableForErrorData");
		return retValue;
	}

	public void setAvailableForErrorData(boolean pAvailableForErrorData) 
	{
		mObjectMgr.setPropVal(this, "AvailableForErrorData", pAvailableForErrorData);
	}

	/**
	 * Initialised to true by the package constructor; it is the only one of the three flags that
	 * starts on.
	 */
	public boolean isAvailableForGoldenData() 
	{ 
		boolean retValue;
		retValue = (Boolean) mObjectMgr.getPropVal(this, "AvailableForGoldenData");
		return retValue;
	}

	public void setAvailableForGoldenData(boolean pAvailableForGoldenData) 
	{
		mObjectMgr.setPropVal(this, "AvailableForGoldenData", pAvailableForGoldenData);
	}

	public boolean isAvailableForMasterData() 
	{ 
		boolean retValue;
		retValue = (Boolean) mObjectMgr.getPropVal(this, "AvailableForMasterData");
		return retValue;
	}

	public void setAvailableForMasterData(boolean pAvailableForMasterData) 
	{
		mObjectMgr.setPropVal(this, "AvailableForMasterData", pAvailableForMasterData);
	}

	/**
	 * Stored as a plain string in ObjMgr; nothing in this class parses or checks it.
	 */
	public String getCondition() 
	{ 
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "Condition");
		return retValue;
	}

	public void setCondition(String pCondition) 
	{
		mObjectMgr.setPropVal(this, "Condition", pCondition);
	}

	/**
	 * May be null, since no constructor here sets a default.
	 */
	public Integer getItemsLimit() 
	{ 
		Integer retValue;
		retValue = (Integer) mObjectMgr.getPropVal(this, "ItemsLimit");
		return retValue;
	}

	public void setItemsLimit(Integer pItemsLimit) 
	{
		mObjectMgr.setPropVal(this, "ItemsLimit", pItemsLimit);
	}

	/**
	 * The value returned is the one from AbstractAuthoringAction.getDisplayName.
	 */
	@Override
	@ComputedProperty(dependencies="name")
	public String getDisplayName()
	{
		String retval = "";
		retval = getName(); 
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		retval = super.getDisplayName(); 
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
	 * Leaves owner lookup to the superclass rather than reading ActionSetOwnsActions directly.
	 */
	@Override
	public IDomainSubject getOwner() 
	{
		return super.getOwner();
	}
}
