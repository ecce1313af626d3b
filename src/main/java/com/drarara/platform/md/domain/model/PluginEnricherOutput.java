package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 *   <b>Plug-in Enricher Output</b>
 */
public  class PluginEnricherOutput implements com.drarara.commons.mda.domainsubject.IDomainSubject
{
    /**
     * This class has no base class. It keeps its own manager reference, which every accessor uses.
     */
    protected com.drarara.commons.mda.objmgr.ObjMgr mObjectMgr;
    
	
	 /*
	 Builds the Java proxy without registering a new object.
	 The boolean parameter only makes the constructor signature unique.
	 */

	 protected PluginEnricherOutput(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		 // Only stores the manager and does not register the object, unlike the constructor below.
		 mObjectMgr=pObjectMgr;
    }
   
	

	 /*
        Creates and registers a new output owned by the given enricher, and returns its Java proxy.
    */
    
    PluginEnricherOutput(ObjMgr pObjectMgr, PluginEnricher pEnricher ) {
		mObjectMgr = pObjectMgr;
		// Registration comes before setReference, so the owner link is set on an object already
		// registered with the manager.
		mObjectMgr.registerObject(this);
    			
    			 // Same association name as getPluginOutputs, getEnricher and getOwner use.
    			 mObjectMgr.setReference(this, "PluginEnricherOwnsPluginOutputs", pEnricher);
	

    }

    /**
    *    property : A unique identifier value for this object.
    */
    
    public java.util.UUID getInternalID()
    {
        java.util.UUID retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    /**
    *    property : Branch identifier of this object.
    */
    
    public java.lang.Long getInternalBranchID()
    {
        java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    /**
    *    property : start edition of the validity interval of this object.
    */
    
    public java.lang.Long getInternalEditionID()
    {
        java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }

    /**
    *    property : revision identifier of this object
    */
    
    public java.lang.Long getInternalRevisionID()
    {
        java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    /**
    *    property : Creation date for this object
    */
    
    public java.util.Date getInternalCreationDate()
    {
        java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    /**
    *    property : Update date for this object
    */
    
    public java.util.Date getInternalUpdateDate()
    {
        java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    /**
    *    property : Creation user for this object
    */
    
    public java.lang.String getInternalCreationUser()
    {
        java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    /**
    *    property : Update user for this object
    */
    
    public java.lang.String getInternalUpdateUser()
    {
        java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    /**
    *    property : Attribute Name
    */
    
    public java.lang.String getAttributeName()
    {
        java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "AttributeName");
        return retValue;
    }

    /**
    * setter for the property AttributeName
    */
    
    public void setAttributeName(java.lang.String pAttributeName)
    {
        mObjectMgr.setPropVal(this, "AttributeName", pAttributeName);
    }

    /**
    *    property : Output Name
    */
    
    public java.lang.String getOutputName()
    {
        java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "OutputName");
        return retValue;
    }

    /**
    * setter for the property OutputName
    */
    
    public void setOutputName(java.lang.String pOutputName)
    {
        mObjectMgr.setPropVal(this, "OutputName", pOutputName);
    }

	   	/**
	    * Retrieves the "Plug-in Enricher" owning this output.
	    * @return the associated "Plug-in Enricher" object
	    */
		public com.drarara.platform.md.domain.model.PluginEnricher getEnricher()
		{   
	        return ((com.drarara.platform.md.domain.model.PluginEnricher) mObjectMgr.getReferencedObject("PluginEnricherOwnsPluginOutputs", this));
		}


	 /**
		Returns the output name, or the class name and ID when no output name is set.
		*/
	@Override
	public java.lang.String getDisplayName()
	{
		java.lang.String retval = "" ;

		
		 // The fallback comes first, e.g. "PluginEnricherOutput - " plus the ID text. It is
		 // replaced below by the output name whenever that is non-null, even if empty.
		 retval = this.getClass().getSimpleName() + " - " + getIDValue();
		 // Read once and kept, so the null check and the assignment see the same value.
		 final java.lang.String output = getOutputName();
		 if(output != null)
		 {
		 	retval = output;
		 }
		

		return retval;

	}
	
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

	
	public com.drarara.commons.mda.core.RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}
	
		
				
	 @Override
	public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner() {
	        // Same association as getEnricher, typed as IDomainSubject.
	        return (com.drarara.commons.mda.domainsubject.IDomainSubject) mObjectMgr.getReferencedObject("PluginEnricherOwnsPluginOutputs", this);
	}
	
	
	/**
	Gets the output field associated with this output.
	@return a Field or null if there is no such field.
	 */
	public com.drarara.engine.extensionpoint.Field getOutputField(final java.util.Locale pLocale)
	{
		// Expects an owning enricher; a null getEnricher() throws NullPointerException.
		final com.drarara.engine.extensionpoint.IRowTransformerMetadata meta = this.getEnricher().getPluginMeta(pLocale);
		final java.lang.String output = this.getOutputName();
		
		if (meta != null && output != null)
		{
			// Null covers three cases: no metadata, no output name, or NoSuchFieldException for an
			// output name the plugin does not declare.
			try
			{
				return meta.getOutputFieldList().getField(output);
			}
			catch (com.drarara.engine.extensionpoint.NoSuchFieldException e)
			{
				return null;
			}
		}

		return null;
	}

}
