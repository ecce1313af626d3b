/*
 * Holds one entry of a list-of-values type: a code, a label, a description and an image URL, all
 * stored as properties in the shared ObjMgr. The package constructor registers the entry and links
 * it to its LOVType through LOVTypeOwnsLOVValues. getLOV and getOwner follow that link back. With
 * auto-calc on, setCode also derives the label from the code. The display name combines the code
 * and the label.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

public class LOVValue implements IDomainSubject
{
	/**
	 * Store for every property and reference of this value; set once by either constructor.
	 */
	protected ObjMgr mObjectMgr;
	private boolean mAutoCalc = false;

	/**
	 * Only keeps the manager; it neither registers the object nor sets an owning type.
	 */
	protected LOVValue(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Unlike the other constructor, this one registers the value, and the owning reference it sets
	 * is what LOVType.getLOVValues looks up.
	 */
	LOVValue(ObjMgr pObjectMgr,  LOVType pLOV)
	{
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "LOVTypeOwnsLOVValues", pLOV);
	}


	public java.util.UUID getInternalID() 
	{ 
		java.util.UUID retValue;
		retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public java.lang.Long getInternalBranchID() 
	{ 
		java.lang.Long retValue;
		retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public java.lang.Long getInternalEditionID() 
	{ 
		java.lang.Long retValue;
		retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	public java.lang.Long getInternalRevisionID() 
	{ 
		java.lang.Long retValue;
		retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public java.util.Date getInternalCreationDate() 
	{ 
		java.util.Date retValue;
		retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public java.util.Date getInternalUpdateDate() 
	{ 
		java.util.Date retValue;
		retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public java.lang.String getInternalCreationUser() 
	{ 
		java.lang.String retValue;
		retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public java.lang.String getInternalUpdateUser() 
	{ 
		java.lang.String retValue;
		retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public String getLabel() 
	{ 
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	public void setLabel(String pLabel) 
	{
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription() 
	{ 
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	public void setDescription(String pDescription) 
	{
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public String getCode() 
	{ 
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "Code");
		return retValue;
	}

	/**
	 * With auto-calc on, the label is derived from the code before the code is stored; a null
	 * result from NameUtil keeps the existing label.
	 */
	public void setCode(String pCode) 
	{
		if(isAutoCalc() )
		{
			final String label = NameUtil.getLabelFromName(pCode);
			if(label != null)
			{
				setLabel(label);
			}
		}
			
		mObjectMgr.setPropVal(this, "Code", pCode);
	}

	public String getImageUrl() 
	{ 
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "ImageUrl");
		return retValue;
	}

	public void setImageUrl(String pImageUrl) 
	{
		mObjectMgr.setPropVal(this, "ImageUrl", pImageUrl);
	}

	public LOVType  getLOV()
	{
		LOVType retValue;
		retValue = 
		(LOVType ) mObjectMgr.getReferencedObject("LOVTypeOwnsLOVValues", this);
		return retValue;
	}

	/**
	 * Yields the code, or <UNKNOWN_CODE> if none is set, then " - " and the label when one is set;
	 * for code FR and label France the result is "FR - France".
	 */
	@Override
	@ComputedProperty(dependencies={"code", "label"})
	public String getDisplayName()
	{
		String retval = "";
		retval = this.getClass().getSimpleName()+" - "+getIDValue();
		retval = getCode() == null ? "<UNKNOWN_CODE>" : getCode();
		if(getLabel() != null){
			retval += " - "+getLabel();
		}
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

	public RealmID getRealmID() 
	{
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() 
	{
		return (IDomainSubject)mObjectMgr.getReferencedObject("LOVTypeOwnsLOVValues", this);
	}
	

	/**
	 * Local to this instance and false by default, so values made by LOVType.addLOVValue start
	 * with it off.
	 */
	public void setAutoCalc(boolean pAutoCalc)	{	mAutoCalc = pAutoCalc;	}
	public boolean isAutoCalc()				{	return mAutoCalc;		}
}
