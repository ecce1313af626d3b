/*
 * Binds one named input of a plugin validator to an expression held by the superclass. The
 * "PluginValidatorOwnsPluginInputs" reference, set when it is built, is read by both getValidator
 * and getOwner. getInputField goes through the owning validator's plugin metadata to find the
 * field definition that matches this input's name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.IRowValidatorMetadata;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class PluginValidatorInput
	extends AbstractInputExpression
	implements IDomainSubject   
{

  /**
   * Passes straight to the superclass and sets no owning reference.
   */
  protected PluginValidatorInput( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr )
   {
     super( dummyForConstructorUniqueSignature, pObjectMgr);
   }
 
   /**
    * Setting this reference is what makes the input appear in the validator's getPluginInputs.
    */
   PluginValidatorInput(ObjMgr pObjectMgr,PluginValidator pValidator)
    {
       super(pObjectMgr);

       mObjectMgr.setReference( this, "PluginValidatorOwnsPluginInputs", pValidator );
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
      PluginValidator retValue = (PluginValidator)mObjectMgr.getReferencedObject( "PluginValidatorOwnsPluginInputs", this);
      return retValue;
   }
 

	   /**
	    * Uses the input name once it is set; until then it gives the simple class name and ID
	    * value, as in "PluginValidatorInput - " followed by the ID.
	    */
	   @Override
	   public String getDisplayName()
	   {
	      String retval = "";
         retval = getClass().getSimpleName()+ " - "+ getIDValue();
         if(getInputName() != null)
            retval = getInputName();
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
	      return (IDomainSubject)mObjectMgr.getReferencedObject( "PluginValidatorOwnsPluginInputs",this);
	   }
       /**
        * Returns null when the owning validator has no metadata for this locale (plugin ID unset
        * or unknown) or this input has no name; otherwise looks the name up in the plugin's input
        * field list.
        */
       public Field getInputField(Locale pLocale)
       {
          IRowValidatorMetadata meta = this.getValidator().getPluginMeta(pLocale);
          if(meta !=null && this.getInputName()!=null)
          {
             return meta.getInputFieldList().getField(this.getInputName());
          }
          return null;
       }
   

}
