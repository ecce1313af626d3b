/*
 * Represents the configuration of one search type for a BOViewEntity, held in the ObjMgr inherited
 * from AbstractSearchTypeConfig. The owner link is set by the package-private constructor.
 * getBOViewEntity and getOwner read that same reference back. The only real logic builds a display
 * name from the inherited search type, and for custom forms from the form's label or name;
 * toString returns that same text.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.base.Strings;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

public  class BusinessEntitySearchTypeConfig extends AbstractSearchTypeConfig
		implements IDomainSubject
{

	
	/**
	 * Passes the dummy flag to the superclass so this signature stays distinct; it sets no owner
	 * reference, unlike the other constructor.
	 */
	protected BusinessEntitySearchTypeConfig(boolean dummyForConstructorUniqueSignature,ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
	
	/**
	 * Links the new configuration to its owner through the reference that getBOViewEntity and
	 * getOwner read.
	 */
	BusinessEntitySearchTypeConfig(ObjMgr pObjectMgr, BOViewEntity pBOViewEntity)
	{
		super(pObjectMgr);
		mObjectMgr.setReference(this, "BOViewEntityOwnsBusinessEntitySearchConfigs", pBOViewEntity);
		
	}
	
	/**
	 * Reads the value stored under the property name and casts it; the internal getters below all
	 * follow this pattern.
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
		BOViewEntity retValue = (BOViewEntity) mObjectMgr.getReferencedObject("BOViewEntityOwnsBusinessEntitySearchConfigs", this);
		return retValue;
	}
			
	@Override
	public String getDisplayName()
	{
		String retval = "";
		// Fallback text, kept when no case below replaces it, for example the simple class name
		// followed by " - " and the ID value.
		retval = this.getClass().getSimpleName()+" - "+getIDValue();

		// Fixed labels for ADVANCED, SEMQL and TEXT; any other constant keeps the fallback.
		switch (getSearchType()) {
	        case ADVANCED: retval = "Advanced Search"; break;
	        // Prefers a non-empty form label, then a non-empty form name; with no form, or both
	        // empty or null, the fallback stays. For example, label "" and name "Orders" gives
	        // "Orders".
	        case CUSTOM_FORM: {
	        	SearchForm customForm = getCustomForm();
	        	if (customForm != null) {
		        	if (!Strings.isNullOrEmpty(customForm.getLabel())) {
		        		retval = customForm.getLabel();
		        		break;
		        	}
		        	if (!Strings.isNullOrEmpty(customForm.getName())) {
		        		retval = customForm.getName();
		        	}
		        }
	        	break;
	        }
	        case SEMQL: retval = "Complex Query (SemQL)"; break;
	        case TEXT: retval = "Full-Text"; break;
	        // Unlisted search types deliberately keep the class-name and ID fallback.
	        default: // nothing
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
	
	@Override
	public RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}
	
	@Override
	public IDomainSubject getOwner()
	{
		return (IDomainSubject) mObjectMgr
				.getReferencedObject("BOViewEntityOwnsBusinessEntitySearchConfigs", this);
	}
			
}
