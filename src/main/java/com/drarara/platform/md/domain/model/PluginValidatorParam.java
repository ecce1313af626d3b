/*
 * Holds one named parameter value of a plugin validator. The "PluginValidatorOwnsPluginParams"
 * reference, set when it is built, is read by both getValidator and getOwner. getPluginParameter
 * goes through the owning validator's plugin metadata to find the parameter definition that
 * matches this parameter's name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.engine.extensionpoint.IRowValidatorMetadata;
import com.drarara.engine.extensionpoint.Parameter;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class PluginValidatorParam
	extends AbstractParam
	implements IDomainSubject   
{

  /**
   * Passes straight to the superclass and sets no owning reference.
   */
  protected PluginValidatorParam( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr )
   {
     super( dummyForConstructorUniqueSignature, pObjectMgr);
   }
 
   /**
    * Setting this reference is what makes the parameter appear in the validator's getPluginParams.
    */
   PluginValidatorParam(ObjMgr pObjectMgr,PluginValidator pValidator)
    {
       super(pObjectMgr);

       mObjectMgr.setReference( this, "PluginValidatorOwnsPluginParams", pValidator );
     }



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


   /**
    * Reads the same reference that getOwner reads, typed as PluginValidator.
    */
   public PluginValidator getValidator( )
   {
      PluginValidator retValue = (PluginValidator)mObjectMgr.getReferencedObject( "PluginValidatorOwnsPluginParams", this);
      return retValue;
   }
 

	   /**
	    * Always built from the simple class name and ID value, as in "PluginValidatorParam - "
	    * followed by the ID, never from the parameter name.
	    */
	   @Override
      @ComputedProperty( dependencies={"name" } )
		public String getDisplayName()
		{
			String retval = "";
			retval =getClass().getSimpleName()+ " - "+ getIDValue();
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

	   @Override
		public IDomainSubject getOwner()
		{
			return (IDomainSubject)mObjectMgr.getReferencedObject( "PluginValidatorOwnsPluginParams",this);
		}
      /**
       * Returns null when the owning validator has no metadata for this locale or this parameter
       * has no name; otherwise looks the name up in the plugin's parameter list.
       */
      @Override
      public Parameter getPluginParameter(Locale pLocale)
      {
         IRowValidatorMetadata meta = this.getValidator().getPluginMeta(pLocale);
         if(meta !=null && this.getParamName()!=null)
         {
            return meta.getParameterList().getField(this.getParamName());
         }
         return null;
      }
   

}
