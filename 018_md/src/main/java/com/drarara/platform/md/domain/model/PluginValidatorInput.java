/*
 * Holds one input binding of a plugin validator, keeping every property in the ObjMgr instead of
 * in Java fields. Each getter reads a named property or the "PluginValidatorOwnsPluginInputs"
 * reference back from the ObjMgr and casts it. The package-private constructor links the new input
 * to its validator through that reference, and getValidator and getOwner later follow it.
 * getInputField combines the stored input name with the validator's locale-specific metadata to
 * find the matching Field.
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

/**
 * 
 * Validator Property.
 */
public class PluginValidatorInput extends AbstractInputExpression implements IDomainSubject
{

  /**
   * Only passes the ObjMgr to the superclass and sets no owning validator, so getValidator has
   * nothing to follow until that reference is set elsewhere.
   */
  protected PluginValidatorInput(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }


  PluginValidatorInput(ObjMgr pObjectMgr,PluginValidator pValidator) {
    super(pObjectMgr);
    // getValidator and getOwner read this same reference name, so the three strings must stay
    // identical.
    mObjectMgr.setReference(this,"PluginValidatorOwnsPluginInputs",pValidator);
  }

  public UUID getInternalID()
  {
    // The stored value is cast to the declared type, so a value of any other type throws
    // ClassCastException here.
    UUID retValue = (UUID)mObjectMgr.getPropVal(this,"InternalID");
    return retValue;
  }
  public Long getInternalBranchID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalBranchID");
    return retValue;
  }
  public Long getInternalFromEdition()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalFromEdition");
    return retValue;
  }
  public Long getInternalToEdition()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalToEdition");
    return retValue;
  }
  public Long getInternalRevisionID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalRevisionID");
    return retValue;
  }
  public Date getInternalCreationDate()
  {
    Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalCreationDate");
    return retValue;
  }
  public Date getInternalUpdateDate()
  {
    Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalUpdateDate");
    return retValue;
  }
  public String getInternalCreationUser()
  {
    String retValue = (String)mObjectMgr.getPropVal(this,"InternalCreationUser");
    return retValue;
  }
  public String getInternalUpdateUser()
  {
    String retValue = (String)mObjectMgr.getPropVal(this,"InternalUpdateUser");
    return retValue;
  }
  public PluginValidator getValidator()
  {
    PluginValidator retValue = (PluginValidator)mObjectMgr.getReferencedObject("PluginValidatorOwnsPluginInputs",this);
    return retValue;
  }

   /**
    * Starts from the class simple name plus the ID, for example "PluginValidatorInput - 42". A
    * non-null input name replaces that fallback, and only null is tested, so an empty input name
    * still wins.
    */
   public String getDisplayName(){
    String retval="";

    
      retval=this.getClass().getSimpleName()+" - "+this.getIDValue();;
    if(this.getInputName()!=null){
      retval=this.getInputName();
    }
    return retval;
  }


  public IDValue getIDValue(){
      return mObjectMgr.getIDValue(this);
  }

  public String toString(){
      return this.getDisplayName();
  }

  public RealmID getRealmID(){
      return mObjectMgr.getRealmID();
  }

  public IDomainSubject getOwner(){
      return (IDomainSubject) mObjectMgr.getReferencedObject("PluginValidatorOwnsPluginInputs",this);
  }



  /**
   * Calls getValidator() without a null check, so an input with no owning validator throws
   * NullPointerException. Returns null when the validator has no metadata for the locale or the
   * input name is null.
   */
  public Field getInputField(Locale pLocale){

    IRowValidatorMetadata meta=this.getValidator().getPluginMeta(pLocale);
    if(meta!=null && this.getInputName()!=null){

      // The cast through Object compiles whatever getField declares as its return type. A result
      // that is not a Field fails only at runtime with ClassCastException.
      return (Field)(Object)meta.getInputFieldList().getField(this.getInputName());
    }
    return null;
  }

}
