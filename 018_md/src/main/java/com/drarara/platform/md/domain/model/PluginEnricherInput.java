package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 *   <b>Plug-in Enricher Input</b>
 */
public  class PluginEnricherInput extends AbstractInputExpression implements com.drarara.commons.mda.domainsubject.IDomainSubject
{
    
	 /*
	 Builds the Java proxy without creating a new object.
	 The boolean parameter only makes the constructor signature unique.
	 */

	 protected PluginEnricherInput(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        // Wraps an existing object; no owner reference is set.
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }
   
	

	 /*
        Creates a new input owned by the given enricher, and returns its Java proxy.
    */
    
    PluginEnricherInput(ObjMgr pObjectMgr, PluginEnricher pEnricher ) {
		super(pObjectMgr);
    			
    			 // Must use the same association name as getPluginInputs, getEnricher and
    			 // getOwner. Otherwise the new input would not be found from its enricher.
    			 mObjectMgr.setReference(this, "PluginEnricherOwnsPluginInputs", pEnricher);
	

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
    public java.lang.Long getInternalFromEdition()
    {
        java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
        return retValue;
    }

    /**
    *    property : last edition of the validity interval of this object.
    */
    @Override
    public java.lang.Long getInternalToEdition()
    {
        java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalToEdition");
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
	    * Retrieves the "Plug-in Enricher" owning this input.
	    * @return the associated "Plug-in Enricher" object
	    */
		public com.drarara.platform.md.domain.model.PluginEnricher getEnricher()
		{   
	        return ((com.drarara.platform.md.domain.model.PluginEnricher) mObjectMgr.getReferencedObject("PluginEnricherOwnsPluginInputs", this));
		}


	 /**
		Returns the input name, or the class name and ID when no input name is set.
		*/
	@Override
	public java.lang.String getDisplayName()
	{
		java.lang.String retval = "" ;

		
		 // The fallback is built first, e.g. "PluginEnricherInput - " plus the ID text.
		 // getSimpleName gives the runtime class, so a subclass shows its own name. This is
		 // replaced below when an input name is set.
		 retval = this.getClass().getSimpleName() + " - " + getIDValue();
		 if (getInputName() != null)
		 {
		 	retval = getInputName();
		 }
		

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
	        return (com.drarara.commons.mda.domainsubject.IDomainSubject) mObjectMgr.getReferencedObject("PluginEnricherOwnsPluginInputs", this);
	}
	
	/**
	Get the input field matching this expression
	 */
	public com.drarara.engine.extensionpoint.Field getInputField(final java.util.Locale pLocale)
	{
		// Expects an owning enricher; a null getEnricher() would throw NullPointerException here.
		final com.drarara.engine.extensionpoint.IRowTransformerMetadata meta = this.getEnricher().getPluginMeta(pLocale);
		// Returns null when the plugin metadata is unavailable or the input name is unset.
		if (meta != null && getInputName() != null)
		{
			return meta.getInputFieldList().getField(getInputName());
		}

		return null;
	}

}
