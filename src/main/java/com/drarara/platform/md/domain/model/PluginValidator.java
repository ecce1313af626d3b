/*
 * Models a row validator backed by a plugin, storing each property value in the object manager
 * under a property name rather than in Java fields. The constructor seeds defaults and attaches
 * the validator to its entity. Child inputs and parameters are created with this validator as
 * owner and listed again by querying the objects that reference it. Computed values derived from
 * the plugin ID look the plugin up in RowValidatorRegistry, giving an empty string or null when
 * the ID is unset or unknown. mapInput and setParam update a child by name, creating it first if
 * none matches.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.engine.extensionpoint.IRowValidatorDef;
import com.drarara.engine.extensionpoint.IRowValidatorMetadata;
import com.drarara.engine.extensionpoint.NoSuchRowValidatorException;
import com.drarara.engine.extensionpoint.RowValidatorRegistry;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class PluginValidator
	extends AbstractRowCheckConstraint
	implements IDomainSubject   
{

  /**
   * Passes straight to the superclass: unlike the package-private constructor, it seeds no
   * defaults and links no owning entity.
   */
  protected PluginValidator( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr )
   {
     super( dummyForConstructorUniqueSignature, pObjectMgr);
   }
 
   /**
    * Creates a validator owned by pEntity with no retries, FAIL_JOB on error and one thread;
    * getNumberOfRetry and getThreadPoolSize unbox the stored Integer, so these properties need a
    * value before those getters run.
    */
   PluginValidator(ObjMgr pObjectMgr,Entity pEntity)
    {
       super(pObjectMgr,pEntity);
       
       mObjectMgr.setPropVal( this, "NumberOfRetry", 0 );
       
       mObjectMgr.setPropVal( this, "OnErrorBehavior", PluginOnErrorBehavior.FAIL_JOB );
       
       mObjectMgr.setPropVal( this, "ThreadPoolSize", 1 );

       // This reference is the ownership link that ties the validator to its entity.
       mObjectMgr.setReference( this, "EntityOwnsAbstractRowCheckConstraints", pEntity );
       
 
     }



   /**
    * Each Internal* getter only reads and casts a bookkeeping value kept by the object manager;
    * this class never sets them.
    */
   @Override
	public UUID getInternalID()
	{
		UUID retValue = (UUID)mObjectMgr.getPropVal( this, "InternalID" );
		return retValue;
	}

   @Override
	public Long getInternalBranchID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal( this, "InternalBranchID" );
		return retValue;
	}


   @Override
	public Long getInternalEditionID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal( this, "InternalEditionID" );
		return retValue;
	}


   @Override
	public Long getInternalRevisionID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal( this, "InternalRevisionID" );
		return retValue;
	}


   @Override
	public Date getInternalCreationDate()
	{
		Date retValue = (Date)mObjectMgr.getPropVal( this, "InternalCreationDate" );
		return retValue;
	}


   @Override
	public Date getInternalUpdateDate()
	{
		Date retValue = (Date)mObjectMgr.getPropVal( this, "InternalUpdateDate" );
		return retValue;
	}


   @Override
	public String getInternalCreationUser()
	{
		String retValue = (String)mObjectMgr.getPropVal( this, "InternalCreationUser" );
		return retValue;
	}


   @Override
	public String getInternalUpdateUser()
	{
		String retValue = (String)mObjectMgr.getPropVal( this, "InternalUpdateUser" );
		return retValue;
	}


   @Override
	public String getName()
	{
		String retValue = (String)mObjectMgr.getPropVal( this, "Name" );
		return retValue;
	}


   /**
    * When auto-calc is on, the label is derived from the new name and written before the name
    * itself; a null derived label leaves the current label as it is.
    */
   @Override
	public void setName( String pName )
	{
		if (isAutoCalc())
		{
			String label = NameUtil.getLabelFromName(pName);
			if (label != null)
			{
				setLabel(label);
			}
		}
       mObjectMgr.setPropVal( this, "Name", pName );
	}


   @Override
	public String getLabel()
	{
		String retValue = (String)mObjectMgr.getPropVal( this, "Label" );
		return retValue;
	}


   @Override
	public void setLabel( String pLabel )
	{
       mObjectMgr.setPropVal( this, "Label", pLabel );
	}


   @Override
	public String getDescription()
	{
		String retValue = (String)mObjectMgr.getPropVal( this, "Description" );
		return retValue;
	}


   @Override
	public void setDescription( String pDescription )
	{
       mObjectMgr.setPropVal( this, "Description", pDescription );
	}


	/**
	 * Unboxes the stored Integer.
	 */
	public int getNumberOfRetry( )
	{
		int retValue = ((Integer)mObjectMgr.getPropVal( this, "NumberOfRetry" )).intValue();
		return retValue;
	}


	public void setNumberOfRetry( int pNumberOfRetry )
	{
       mObjectMgr.setPropVal( this, "NumberOfRetry", Integer.valueOf(pNumberOfRetry) );
	}



	public PluginOnErrorBehavior getOnErrorBehavior( )
	{
		PluginOnErrorBehavior retValue = (PluginOnErrorBehavior)mObjectMgr.getPropVal( this, "OnErrorBehavior" );
		return retValue;
	}


	public void setOnErrorBehavior( PluginOnErrorBehavior pOnErrorBehavior )
	{
       mObjectMgr.setPropVal( this, "OnErrorBehavior", pOnErrorBehavior );
	}


	public String getPluginID( )
	{
		String retValue = (String)mObjectMgr.getPropVal( this, "PluginID" );
		return retValue;
	}


	public void setPluginID( String pPluginID )
	{
       mObjectMgr.setPropVal( this, "PluginID", pPluginID );
	}


	public int getThreadPoolSize( )
	{
		int retValue = ((Integer)mObjectMgr.getPropVal( this, "ThreadPoolSize" )).intValue();
		return retValue;
	}


	public void setThreadPoolSize( int pThreadPoolSize )
	{
       mObjectMgr.setPropVal( this, "ThreadPoolSize", Integer.valueOf(pThreadPoolSize) );
	}




	/**
	 * The child's constructor sets its owning reference to this validator, so the new input
	 * appears in getPluginInputs at once, with no name or expression yet.
	 */
	public PluginValidatorInput addPluginValidatorInput( )
	{
		PluginValidatorInput child = new PluginValidatorInput( mObjectMgr, this);
		return child;
	}

	/**
	 * Ignores null and any input owned by another validator, so only this validator's own inputs
	 * are removed from the object manager.
	 */
	public void removePluginValidatorInput( PluginValidatorInput child )
	{
		if (child != null)
		{
			if (child.getValidator() != this)
			{
				return;
			}
			mObjectMgr.removeObject( child );
		}
	}

	public  Collection<PluginValidatorInput> getPluginInputs( )
	{
		// Collects every object whose "PluginValidatorOwnsPluginInputs" reference points at this
		// validator.
		Collection<PluginValidatorInput> retList = mObjectMgr.getReferencingObjects( "PluginValidatorOwnsPluginInputs", this);
		return retList;
	}








	/**
	 * As with inputs, the new parameter is listed by getPluginParams as soon as it is built.
	 */
	public PluginValidatorParam addPluginValidatorParam( )
	{
		PluginValidatorParam child = new PluginValidatorParam( mObjectMgr, this);
		return child;
	}

	public void removePluginValidatorParam( PluginValidatorParam child )
	{
		if (child != null)
		{
			if (child.getValidator() != this)
			{
				return;
			}
			mObjectMgr.removeObject( child );
		}
	}

	/**
	 * Collects every object whose "PluginValidatorOwnsPluginParams" reference points at this
	 * validator.
	 */
	public  Collection<PluginValidatorParam> getPluginParams( )
	{
		Collection<PluginValidatorParam> retList = mObjectMgr.getReferencingObjects( "PluginValidatorOwnsPluginParams", this);
		return retList;
	}



	   /**
	    * Falls back to "<UNKNOWN_NAME>" while no name is set; declared as depending on "name" for
	    * recomputation.
	    */
	   @Override
      @ComputedProperty( dependencies={"name" } )
		public String getDisplayName()
		{
			String retval = "";
			retval =getName();
         retval = (retval==null)?"<UNKNOWN_NAME>":retval;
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
    * Delegates to the superclass, which holds the owner link.
    */
   @Override
		public IDomainSubject getOwner()
		{
			return super.getOwner();
		}
   /**
    * Plain Java field, not held by the object manager; it starts false and only changes how
    * setName fills in the label.
    */
   private boolean mAutoCalc = false;
   public void setAutoCalc(boolean pAutoCalc)
   {
      mAutoCalc  = pAutoCalc;
   }
   public boolean isAutoCalc()
   {
      return mAutoCalc ;
   }
   /**
    * Returns the provider name of the registered plugin, or "" when the plugin ID is null, the
    * registry has no such plugin, or it returns no definition.
    */
   @ComputedProperty(dependencies="pluginID")
   public String getPluginProvider()
   {
      if(getPluginID() !=null)
      {
         try
         {
            
            IRowValidatorDef provDef = RowValidatorRegistry.getRowValidatorDef(getPluginID());
            if(provDef == null)
            {
               return "";
            }
            else
            {
               return provDef.getProviderName();
            }
         }
         catch (NoSuchRowValidatorException e)
         {
            return "";
         }
      }
      return "";
   }
   
   /**
    * Gives null when the plugin ID is null or not registered; inputs and params use this metadata
    * to resolve their field and parameter definitions.
    */
   @ComputedProperty(dependencies="pluginID")
   public IRowValidatorMetadata getPluginMeta(Locale pLocale)
   {
      if(getPluginID() !=null)
      {
         try
         {
            return RowValidatorRegistry.getRowValidatorMetadata(getPluginID(), pLocale);
         }
         catch (NoSuchRowValidatorException e)
         {
            return null;
         }
      }
      return null;
   }
   /**
    * Unlike getPluginMeta, this uses the JVM default locale rather than one passed in; it returns
    * "" for a missing or unknown plugin.
    */
   @ComputedProperty(dependencies="pluginID")
   public String getPluginDescription()
   {
      if(getPluginID() !=null)
      {
         try
         {
            return RowValidatorRegistry.getDescription(getPluginID(),Locale.getDefault());
         }
         catch (NoSuchRowValidatorException e)
         {
            return "";
         }
      }
      return "";
   }
   
   /**
    * Same lookup and fallbacks as getPluginDescription, but for the legal notice.
    */
   @ComputedProperty(dependencies="pluginID")
   public String getPluginLegalNotice(){
      if(getPluginID() !=null)
      {
         try
         {
            return RowValidatorRegistry.getLegalNotice(getPluginID(),Locale.getDefault());
         }
         catch (NoSuchRowValidatorException e)
         {
            return "";
         }
      }
      return "";
   }
   /**
    * Finds the first input whose name equals pluginInputName, creating a named one if none
    * matches, then sets its expression either way; calling mapInput("amount", "a") then
    * mapInput("amount", "b") leaves one input with expression "b".
    */
   public PluginValidatorInput mapInput(final String pluginInputName, String semQLExpression)
   {

      PluginValidatorInput foundInput = ListUtil.<PluginValidatorInput>findFirst(
            getPluginInputs(), new Predicate<PluginValidatorInput>()
      {

         @Override
         public boolean apply(PluginValidatorInput pObject)
         {
            // An existing input with a null name never matches, nor does a null pluginInputName.
            return pluginInputName != null && pluginInputName.equals(pObject.getInputName());
         }
      });
      // With a null pluginInputName nothing ever matches, so each such call adds another input
      // with a null name.
      if(foundInput == null)
      {
         
         foundInput  = this.addPluginValidatorInput();
         foundInput.setInputName(pluginInputName);
      }
      foundInput.setExpression(semQLExpression);
      return foundInput;
   }


   /**
    * Sets the value of the parameter {@code paramName} to {@code paramValue}
    * 
    * @param paramName
    *           The name of parameters
    * @param paramValue
    *           The value of the parameter
    * @return The corresponding {@link PluginValidatorParam}.
    */
   public PluginValidatorParam setParam(final String paramName, String paramValue)
   {
      // Updates a parameter the same way mapInput does, comparing each stored parameter's name
      // with paramName; a null paramName never matches, so it always adds a new parameter.
      PluginValidatorParam foundParam = ListUtil.<PluginValidatorParam> findFirst(getPluginParams(),
            new Predicate<PluginValidatorParam>()
            {

               @Override
               public boolean apply(PluginValidatorParam pObject)
               {
                  return pObject.getParamName().equals(paramName);
               }
            });
      if (foundParam == null)
      {
         foundParam = this.addPluginValidatorParam();
         foundParam.setParamName(paramName);
      }
      // The value is set on the matched or new parameter alike, so a repeated call overwrites the
      // earlier value.
      foundParam.setValue(paramValue);

      return foundParam;
   }
   
}
