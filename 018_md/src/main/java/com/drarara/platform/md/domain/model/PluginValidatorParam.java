/*
 * Holds one parameter setting of a plugin validator, with all of its state kept in the ObjMgr and
 * read back through getters that cast named properties. The package-private constructor records
 * the owning validator under "PluginValidatorOwnsPluginParams", and getValidator and getOwner
 * follow that reference. getPluginParameter finds the parameter definition whose name matches the
 * stored parameter name in the validator's metadata for a given locale.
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

/**
 * 
 * Validator Property.
 */
public class PluginValidatorParam extends AbstractParam implements IDomainSubject
{

  /**
   * Sets no owning validator, so getPluginParameter fails on an object built only this way until
   * the reference is set.
   */
  protected PluginValidatorParam(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }


  PluginValidatorParam(ObjMgr pObjectMgr,PluginValidator pValidator) {
    super(pObjectMgr);
    // This reference name must match the one read in getValidator and getOwner.
    mObjectMgr.setReference(this,"PluginValidatorOwnsPluginParams",pValidator);
  }

  public UUID getInternalID()
  {
    // The cast fails with ClassCastException if the ObjMgr holds a value of another type under
    // this name.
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
    PluginValidator retValue = (PluginValidator)mObjectMgr.getReferencedObject("PluginValidatorOwnsPluginParams",this);
    return retValue;
  }

   @ComputedProperty(dependencies = "name")
  public String getDisplayName(){
    String retval="";

    
      retval=this.getClass().getSimpleName()+" - "+this.getIDValue();
    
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
      return (IDomainSubject) mObjectMgr.getReferencedObject("PluginValidatorOwnsPluginParams",this);
  }



  /**
   * getValidator() is dereferenced directly, so a parameter without a validator throws
   * NullPointerException. A null result means either no metadata for the locale or no parameter
   * name.
   */
  public Parameter getPluginParameter(Locale pLocale){

    IRowValidatorMetadata meta=this.getValidator().getPluginMeta(pLocale);
    if(meta!=null){
    if(this.getParamName()!=null){
      // Goes through Object so the cast compiles against any return type of getField. A value that
      // is not a Parameter throws ClassCastException at runtime.
      return (Parameter)(Object)meta.getParameterList().getField(this.getParamName());
    }
    }
    return null;
  }

}
