package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 *   <b>Plug-in Enricher Param</b>
 */
public  class PluginEnricherParam extends AbstractParam implements com.drarara.commons.mda.domainsubject.IDomainSubject
{
    
	 /*
	 Builds the Java proxy without creating a new object.
	 The boolean parameter only makes the constructor signature unique.
	 */

	 protected PluginEnricherParam(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        // Wraps an existing object; no owner reference is set.
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }
   
	

	 /*
        Creates a new parameter owned by the given enricher, and returns its Java proxy.
    */
    
    PluginEnricherParam(ObjMgr pObjectMgr, PluginEnricher pEnricher ) {
		super(pObjectMgr);
    			
    			 // Same association name as getPluginParams, getEnricher and getOwner. Lookups by
    			 // param name go through getPluginParams.
    			 mObjectMgr.setReference(this, "PluginEnricherOwnsPluginParams", pEnricher);
	

    }

    /**
    *    property : A unique identifier value for this object.
    */
    @Override
    public java.util.UUID getInternalID()
    {
        java.util.UUID retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    /**
    *    property : Branch identifier of this object.
    */
    @Override
    public java.lang.Long getInternalBranchID()
    {
        java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    /**
    *    property : start edition of the validity interval of this object.
    */
    @Override
    public java.lang.Long getInternalEditionID()
    {
        java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }

    /**
    *    property : revision identifier of this object
    */
    @Override
    public java.lang.Long getInternalRevisionID()
    {
        java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    /**
    *    property : Creation date for this object
    */
    @Override
    public java.util.Date getInternalCreationDate()
    {
        java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    /**
    *    property : Update date for this object
    */
    @Override
    public java.util.Date getInternalUpdateDate()
    {
        java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    /**
    *    property : Creation user for this object
    */
    @Override
    public java.lang.String getInternalCreationUser()
    {
        java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    /**
    *    property : Update user for this object
    */
    @Override
    public java.lang.String getInternalUpdateUser()
    {
        java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

	   	/**
	    * Retrieves the "Plug-in Enricher" owning this parameter.
	    * @return the associated "Plug-in Enricher" object
	    */
		public com.drarara.platform.md.domain.model.PluginEnricher getEnricher()
		{   
	        return ((com.drarara.platform.md.domain.model.PluginEnricher) mObjectMgr.getReferencedObject("PluginEnricherOwnsPluginParams", this));
		}


	 /**
		Returns the class name and ID of this object.
		*/
	 @Override
	 @com.drarara.commons.mda.objmgr.events.ComputedProperty(dependencies="name")
	public java.lang.String getDisplayName()
	{
		java.lang.String retval = "" ;

		
		 // Always the class simple name and the ID, e.g. "PluginEnricherParam - " plus the ID
		 // text. Neither the param name nor its value appears.
		 retval = this.getClass().getSimpleName() + " - " + getIDValue();
		 
		

		return retval;

	}
	
	 @Override
	public com.drarara.commons.mda.objmgr.IDValue getIDValue() {
			return mObjectMgr.getIDValue(this);
		}

		
	
	/**
	Returns getDisplayName().
	*/
	@Override
	public java.lang.String toString() {
		return getDisplayName();
	}

	
	 @Override
	public com.drarara.commons.mda.core.RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}
	
		
				
	 @Override
	public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner() {
	        // Same association as getEnricher, typed as IDomainSubject.
	        return (com.drarara.commons.mda.domainsubject.IDomainSubject) mObjectMgr.getReferencedObject("PluginEnricherOwnsPluginParams", this);
	}
	
	
	/**
	Gets the plugin parameter associated with this parameter.
	@return a Parameter or null if there is no such parameter.
	 */
	public com.drarara.engine.extensionpoint.Parameter getPluginParameter(final java.util.Locale pLocale)
	{
		// Expects an owning enricher; a null getEnricher() throws NullPointerException.
		final com.drarara.engine.extensionpoint.IRowTransformerMetadata meta = this.getEnricher().getPluginMeta(pLocale);
		// Returns null when plugin metadata is unavailable or the param name is unset. The name is
		// read again for the lookup.
		if (meta != null && getParamName() != null)
		{
			return meta.getParameterList().getField(getParamName());
		}

		return null;
	}
}
