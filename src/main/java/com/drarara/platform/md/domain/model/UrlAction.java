/*
 * Models an application action that points at a URL, with a target that says where the URL opens.
 * As in the other model classes, every value lives in the object manager and is accessed by string
 * property name. The package-private constructor passes the owning Application to the
 * AbstractAppAction constructor, sets Target to NEW_BROWSER_TAB, and writes the
 * ApplicationOwnsAbstractAppActions reference. getOwner defers to the superclass.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class UrlAction extends com.drarara.platform.md.domain.model.AbstractAppAction implements com.drarara.commons.mda.domainsubject.IDomainSubject
{

	/**
	 * Forwards to the superclass only; this path sets no default target and no owner reference.
	 */
	protected UrlAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
			super(dummyForConstructorUniqueSignature,pObjectMgr);
	}
	
	
	/**
	 * Writes the default target before the owner reference; setTarget can replace it afterwards.
	 */
	UrlAction(ObjMgr pObjectMgr,
			Application pApplication)
	{
		super(pObjectMgr, pApplication);
        mObjectMgr.setPropVal(this, "Target", UrlActionTarget.NEW_BROWSER_TAB);
        mObjectMgr.setReference(this, "ApplicationOwnsAbstractAppActions", pApplication);
			
	}

			
	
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
	
	
	
	
	
	
	
	public com.drarara.platform.md.domain.model.UrlActionTarget getTarget()
	{
		com.drarara.platform.md.domain.model.UrlActionTarget retValue = (com.drarara.platform.md.domain.model.UrlActionTarget) mObjectMgr.getPropVal(this, "Target");
	
		return retValue;
	
	}
	
	public void setTarget(com.drarara.platform.md.domain.model.UrlActionTarget pTarget)
	{
		mObjectMgr.setPropVal(this, "Target", pTarget);
	
	}
	
	public String getUrl()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Url");
	
		return retValue;
	
	}
	
	public void setUrl(String pUrl)
	{
		mObjectMgr.setPropVal(this, "Url", pUrl);
	
	}
	
	
	
	
	
	
	
	/**
	 * Uses the inherited name and substitutes "<UNKNOWN_NAME>" when none is set, so toString never
	 * yields null.
	 */
	@ComputedProperty(dependencies = "name")
	public String getDisplayName()
	{
		String retval = "";
		retval = getName();
		retval = (retval == null) ? "<UNKNOWN_NAME>": retval;
		return retval;
		
	}
	public com.drarara.commons.mda.objmgr.IDValue getIDValue()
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

	/**
	 * Returns whatever AbstractAppAction resolves as the owner instead of reading a reference
	 * here.
	 */
	public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner()
	{
			return super.getOwner();
	}

}
