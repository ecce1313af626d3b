package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 *   <b>Plug-in Enricher</b>
 */
public  class PluginEnricher extends AbstractEnricher implements com.drarara.commons.mda.domainsubject.IDomainSubject
{
    
	 /*
	 Builds the Java proxy without creating a new object.
	 The boolean parameter only makes the constructor signature unique.
	 */

	 protected PluginEnricher(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        // Wraps an existing managed object; no property defaults or owner link are set here,
        // unlike the creating constructor below.
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }
   
	

	 /*
        Creates a new object owned by the given entity, and returns its Java proxy.
    */
    
    PluginEnricher(ObjMgr pObjectMgr, Entity pEntity ) {
		// Java requires this call first; the property defaults and the owner link follow it.
		super(pObjectMgr, pEntity);
    			
				
    		// Default of 0 retries. getNumberOfRetry unboxes the stored Integer to int, so a null
    		// stored value would throw NullPointerException there. This default gives a new
    		// enricher a value.
    		mObjectMgr.setPropVal(this, "NumberOfRetry", 0);
				
			
    		// New enrichers start with FAIL_JOB as their on-error behavior.
    		mObjectMgr.setPropVal(this, "OnErrorBehavior", PluginOnErrorBehavior.FAIL_JOB);
				
			
    		// Default pool size of 1. getThreadPoolSize unboxes to int in the same way as
    		// getNumberOfRetry.
    		mObjectMgr.setPropVal(this, "ThreadPoolSize", 1);
				
			
    			 // Links this enricher to pEntity through "EntityOwnsEnrichers", after the
    			 // defaults are written.
    			 mObjectMgr.setReference(this, "EntityOwnsEnrichers", pEntity);
	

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
    *    property : Number of retry
    */
    
    public int getNumberOfRetry()
    {
    	  // The inner cast and unboxing throw NullPointerException on a null value, and
    	  // ClassCastException if the stored value is not an Integer. The outer cast reboxes and
    	  // unboxes again with no effect.
    	  int retValue = (java.lang.Integer)((int)(java.lang.Integer) mObjectMgr.getPropVal(this, "NumberOfRetry"));

        return retValue;
    }
    
    /**
    * setter for the property NumberOfRetry
    */
    
    public void setNumberOfRetry(int pNumberOfRetry)
    {
        mObjectMgr.setPropVal(this, "NumberOfRetry", pNumberOfRetry);
    }
        
        


    /**
    *    property : On Error Behavior
    */
    
    public PluginOnErrorBehavior getOnErrorBehavior()
    {
        PluginOnErrorBehavior retValue = (PluginOnErrorBehavior) mObjectMgr.getPropVal(this, "OnErrorBehavior");
        return retValue;
    }

    /**
    * setter for the property OnErrorBehavior
    */
    
    public void setOnErrorBehavior(PluginOnErrorBehavior pOnErrorBehavior)
    {
        mObjectMgr.setPropVal(this, "OnErrorBehavior", pOnErrorBehavior);
    }

    /**
    *    property : The plugin ID
    */
    
    public java.lang.String getPluginID()
    {
        java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "PluginID");
        return retValue;
    }

    /**
    * setter for the property PluginID
    */
    
    public void setPluginID(java.lang.String pPluginID)
    {
        mObjectMgr.setPropVal(this, "PluginID", pPluginID);
    }

    /**
    *    property : The plugin thread pool size
    */
    
    public int getThreadPoolSize()
    {
    	  // Same unboxing rules as getNumberOfRetry: a null stored value throws
    	  // NullPointerException.
    	  int retValue = (java.lang.Integer)((int)(java.lang.Integer) mObjectMgr.getPropVal(this, "ThreadPoolSize"));

        return retValue;
    }
    
    /**
    * setter for the property ThreadPoolSize
    */
    
    public void setThreadPoolSize(int pThreadPoolSize)
    {
        mObjectMgr.setPropVal(this, "ThreadPoolSize", pThreadPoolSize);
    }
        
    

  /**
	  * Plug-in Enricher Owns Plugin Inputs construction
	  */

	public com.drarara.platform.md.domain.model.PluginEnricherInput addPluginEnricherInput()
	{
		// The child's constructor sets "PluginEnricherOwnsPluginInputs" to this enricher, the
		// association getPluginInputs reads, so no further linking is done here.
		PluginEnricherInput child = new PluginEnricherInput(mObjectMgr, this);
		
		return child;
	}

	   /**
	   * Plug-in Enricher Owns Plugin Inputs destruction
	   */
	public void removePluginEnricherInput(com.drarara.platform.md.domain.model.PluginEnricherInput child)
	{
	   		 if (child != null)
	   		 {
	   		 	// Compares by reference identity, not equals. A null child, or one whose
	   		 	// getEnricher returns a different instance, is ignored without error.
	   		 	if (child.getEnricher() == this)
	   		 	{	
	   	   		 	mObjectMgr.removeObject(child); 
	   	   		}
	   		}
		}



	   	/**
	    * Retrieves the "Plug-in Enricher Input" objects owned by this "Plug-in Enricher".
	    * @return the list of associated "Plug-in Enricher Input" objects
	    */
		public java.util.Collection<com.drarara.platform.md.domain.model.PluginEnricherInput> getPluginInputs()
		{   
	        java.util.Collection<com.drarara.platform.md.domain.model.PluginEnricherInput> retList =  mObjectMgr.getReferencingObjects("PluginEnricherOwnsPluginInputs", this); 
			return retList;
		}

		
  /**
	  * Plug-in Enricher Owns Plugin Outputs construction
	  */

	public com.drarara.platform.md.domain.model.PluginEnricherOutput addPluginEnricherOutput()
	{
		PluginEnricherOutput child = new PluginEnricherOutput(mObjectMgr, this);
		
		return child;
	}

	   /**
	   * Plug-in Enricher Owns Plugin Outputs destruction
	   */
	public void removePluginEnricherOutput(com.drarara.platform.md.domain.model.PluginEnricherOutput child)
	{
	   		 if (child != null)
	   		 {
	   		 	// Same rule as removePluginEnricherInput: only children whose getEnricher is this
	   		 	// exact instance are removed.
	   		 	if (child.getEnricher() == this)
	   		 	{	
	   	   		 	mObjectMgr.removeObject(child); 
	   	   		}
	   		}
		}



	   	/**
	    * Retrieves the "Plug-in Enricher Output" objects owned by this "Plug-in Enricher".
	    * @return the list of associated "Plug-in Enricher Output" objects
	    */
		public java.util.Collection<com.drarara.platform.md.domain.model.PluginEnricherOutput> getPluginOutputs()
		{   
	        java.util.Collection<com.drarara.platform.md.domain.model.PluginEnricherOutput> retList =  mObjectMgr.getReferencingObjects("PluginEnricherOwnsPluginOutputs", this); 
			return retList;
		}

		
  /**
	  * Plug-in Enricher Owns Plugin Params construction
	  */

	public com.drarara.platform.md.domain.model.PluginEnricherParam addPluginEnricherParam()
	{
		PluginEnricherParam child = new PluginEnricherParam(mObjectMgr, this);
		
		return child;
	}

	   /**
	   * Plug-in Enricher Owns Plugin Params destruction
	   */
	public void removePluginEnricherParam(com.drarara.platform.md.domain.model.PluginEnricherParam child)
	{
	   		 if (child != null)
	   		 {
	   		 	// Same identity rule as the other remove methods; a null or foreign child is
	   		 	// ignored.
	   		 	if (child.getEnricher() == this)
	   		 	{	
	   	   		 	mObjectMgr.removeObject(child); 
	   	   		}
	   		}
		}



	   	/**
	    * Retrieves the "Plug-in Enricher Param" objects owned by this "Plug-in Enricher".
	    * @return the list of associated "Plug-in Enricher Param" objects
	    */
		public java.util.Collection<com.drarara.platform.md.domain.model.PluginEnricherParam> getPluginParams()
		{   
	        java.util.Collection<com.drarara.platform.md.domain.model.PluginEnricherParam> retList =  mObjectMgr.getReferencingObjects("PluginEnricherOwnsPluginParams", this); 
			return retList;
		}

		

	 /**
		Returns the name, or "<UNKNOWN_NAME>" when no name is set.
		*/
	 @Override
	 @com.drarara.commons.mda.objmgr.events.ComputedProperty(dependencies="name")
	public java.lang.String getDisplayName()
	{
		// This initial value is always overwritten by the next assignment.
		java.lang.String retval = "" ;

		
		 retval = getName();
		 // A null name yields "<UNKNOWN_NAME>"; an empty name is returned as is.
		 retval = (retval == null ? "<UNKNOWN_NAME>" : retval);
		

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
	public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner()
	{
        return super.getOwner();
	}
	
	
	/**
	 * Provider name from the row transformer registry. Returns "" when the plugin ID is null, when
	 * the registry returns no definition, or when it throws NoSuchRowTransformerException.
	 */
	@com.drarara.commons.mda.objmgr.events.ComputedProperty(dependencies="pluginID")
	public java.lang.String getPluginProvider()
	{
		if (null != this.getPluginID())
		{
			try
			{
				final com.drarara.engine.extensionpoint.IRowTransformerDef provDef = com.drarara.engine.extensionpoint.RowTransformerRegistry.getRowTransformerDef(this.getPluginID());
				
				if (null == provDef)
				{
					return "";
				}
				
				return provDef.getProviderName();
			} 
			catch (com.drarara.engine.extensionpoint.NoSuchRowTransformerException e)
			{
				return "";
			}
		}
		
		return "";
	}

	
	
	/**
	 * Metadata for the given locale, or null when the plugin ID is null or the registry throws
	 * NoSuchRowTransformerException. getInputField, getOutputField and getPluginParameter treat
	 * that null as "no field".
	 */
	@com.drarara.commons.mda.objmgr.events.ComputedProperty(dependencies="pluginID")
	public com.drarara.engine.extensionpoint.IRowTransformerMetadata getPluginMeta(final java.util.Locale pLocale)
	{
		if (null != this.getPluginID())
		{
			try
			{
				return com.drarara.engine.extensionpoint.RowTransformerRegistry.getRowTransformerMetadata(this.getPluginID(), pLocale);
				
			} 
			catch (com.drarara.engine.extensionpoint.NoSuchRowTransformerException e)
			{
				return null;
			}
		}
		
		return null;
	}
	
	
	/**
	 * Uses the JVM default locale, not a caller-supplied one. Returns "" when the plugin ID is
	 * null or unknown to the registry.
	 */
	@com.drarara.commons.mda.objmgr.events.ComputedProperty(dependencies="pluginID")
	public java.lang.String getPluginDescription()
	{
		if (null != this.getPluginID())
		{
			try
			{
				return com.drarara.engine.extensionpoint.RowTransformerRegistry.getDescription(this.getPluginID(), java.util.Locale.getDefault());
			} 
			catch (com.drarara.engine.extensionpoint.NoSuchRowTransformerException e)
			{
				return "";
			}
		}
		
		return "";
	}

	
	/**
	 * Same locale and fallback rules as getPluginDescription.
	 */
	@com.drarara.commons.mda.objmgr.events.ComputedProperty(dependencies="pluginID")
	public java.lang.String getPluginLegalNotice()
	{
		if (null != this.getPluginID())
		{
			try
			{
				return com.drarara.engine.extensionpoint.RowTransformerRegistry.getLegalNotice(this.getPluginID(), java.util.Locale.getDefault());
			} 
			catch (com.drarara.engine.extensionpoint.NoSuchRowTransformerException e)
			{
				return "";
			}
		}
		
		return "";
	}
	
	
	/**
	Sets a parameter value, creating the parameter if it does not exist.
	@param pParamName the parameter name
	@param pValue the parameter value
	@return a PluginEnricherParam
	 */
	public com.drarara.platform.md.domain.model.PluginEnricherParam setParam(final java.lang.String pParamName,final java.lang.String pValue)
	{
		// Looks up the param by name, creating it if missing. An existing param keeps its name and
		// only gets the new value. For example, setParam("size","10") then setParam("size","20")
		// leaves one param whose value is "20".
		PluginEnricherParam param = getParamByName(pParamName);
		
		if( null == param )
		{
			param = this.addPluginEnricherParam();
			param.setParamName(pParamName);
		}
		
		param.setValue(pValue);
		
		return param;
	}

	/**
	Get a PluginEnricherParam by the param name
	@param pParamName the parameter name
	@return a PluginEnricherParam, or null if none matches
	 */
	public com.drarara.platform.md.domain.model.PluginEnricherParam getParamByName(final java.lang.String pParamName)
	{
		// Linear scan with an exact, case-sensitive equals; the first match wins if several params
		// share a name. Each stored param's name is dereferenced, so every stored param needs a
		// non-null name.
		for (final com.drarara.platform.md.domain.model.PluginEnricherParam enrParam : getPluginParams())
		{
			if (enrParam.getParamName().equals(pParamName))
			{
				return enrParam;
			}
		}
		
		return null;
	}


	/**
	Maps an input.
	@param inputName the input name
	@param expression the expression for mapping the input
	@return a PluginEnricherInput
	 */
	public com.drarara.platform.md.domain.model.PluginEnricherInput mapInput(final java.lang.String inputName,final java.lang.String expression)
	{
		// Same lookup-or-create as setParam: on an existing input, only the expression changes.
		PluginEnricherInput elem = getInputByName(inputName);
		
		if( null == elem )
		{
			elem = this.addPluginEnricherInput();
			elem.setInputName(inputName);
		}
		
		elem.setExpression(expression);
		
		return elem;
	}

	
	/**
	Get a PluginEnricherInput by the input name
	@param pName the input name
	@return a PluginEnricherInput, or null if none matches
	 */
	public com.drarara.platform.md.domain.model.PluginEnricherInput getInputByName(final java.lang.String pName)
	{
		for (final com.drarara.platform.md.domain.model.PluginEnricherInput elem : getPluginInputs())
		{
			// Exact, case-sensitive match; the first match wins. A stored input without a name
			// never matches.
			if (pName != null && pName.equals(elem.getInputName()))
			{
				return elem;
			}
		}
		
		return null;
	}


	/**
	Maps an output.
	@param outputName the output name
	@param attributeName the attribute name where we will set the value.
	@return a PluginEnricherOutput
	 */
	public com.drarara.platform.md.domain.model.PluginEnricherOutput mapOutput(final java.lang.String outputName,final java.lang.String attributeName)
	{
		// Same lookup-or-create: an existing output keeps its name and only gets the new attribute
		// name.
		PluginEnricherOutput elem = getOutputByName(outputName);
		
		if( null == elem )
		{
			elem = this.addPluginEnricherOutput();
			elem.setOutputName(outputName);
		}
		
		elem.setAttributeName(attributeName);
		
		return elem;
	}


	/**
	Get a PluginEnricherOutput by the output name
	@param pName the output name
	@return a PluginEnricherOutput, or null if none matches
	 */
	public com.drarara.platform.md.domain.model.PluginEnricherOutput getOutputByName(final java.lang.String pName)
	{
		for (final com.drarara.platform.md.domain.model.PluginEnricherOutput elem : getPluginOutputs())
		{
			// Exact, case-sensitive match; the first match wins. A stored output without a name
			// never matches.
			if (pName != null && pName.equals(elem.getOutputName()))
			{
				return elem;
			}
		}
		
		return null;
	}

}
