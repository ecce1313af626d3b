/*
 * Describes a variable of a Model. Its name, description, query string, provider name, on-error
 * text and data type live in the object manager, while the last value is kept in a plain field.
 * Setting that last value fires a property-change event through the manager, and
 * getTypedOnErrorValue converts the on-error text into a value matching the variable's type. The
 * package-private constructor registers the instance, defaults the type to STRING and links it to
 * its Model through "ModelOwnsModelEditionVariables".
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PojoPropChangedEvent;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class ModelEditionVariable
  implements IDomainSubject
{

  protected ObjMgr mObjectMgr;

  /**
   * Only stores the manager: no registration, no default type and no owning reference, so getType
   * can return null for such an instance.
   */
  protected ModelEditionVariable(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    mObjectMgr = pObjectMgr;
  }


  ModelEditionVariable( ObjMgr pObjectMgr, Model pModel) {
    mObjectMgr = pObjectMgr;
    mObjectMgr.registerObject(this);
    
            // STRING is the starting type, so getTypedOnErrorValue returns the raw text until the
            // type is changed.
            mObjectMgr.setPropVal(this, "Type", DataType.STRING);
    
            mObjectMgr.setReference(this, "ModelOwnsModelEditionVariables", pModel);
  }

  public  UUID getInternalID( ) {
    UUID retValue;
    retValue = (UUID )mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  public  Long getInternalBranchID( ) {
    Long retValue;
    retValue = (Long )mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  public  Long getInternalEditionID( ) {
    Long retValue;
    retValue = (Long )mObjectMgr.getPropVal(this, "InternalEditionID");
    return retValue;
  }

  public  Long getInternalRevisionID( ) {
    Long retValue;
    retValue = (Long )mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  public  Date getInternalCreationDate( ) {
    Date retValue;
    retValue = (Date )mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  public  Date getInternalUpdateDate( ) {
    Date retValue;
    retValue = (Date )mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  public  String getInternalCreationUser( ) {
    String retValue;
    retValue = (String )mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  public  String getInternalUpdateUser( ) {
    String retValue;
    retValue = (String )mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  public  String getName( ) {
    String retValue;
    retValue = (String )mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }


  public  void setName( String pName ) {
    mObjectMgr.setPropVal(this, "Name", pName);
  }

  public  String getDescription( ) {
    String retValue;
    retValue = (String )mObjectMgr.getPropVal(this, "Description");
    return retValue;
  }


  public  void setDescription( String pDescription ) {
    mObjectMgr.setPropVal(this, "Description", pDescription);
  }

  public  String getOnErrorValue( ) {
    String retValue;
    retValue = (String )mObjectMgr.getPropVal(this, "OnErrorValue");
    return retValue;
  }


  public  void setOnErrorValue( String pOnErrorValue ) {
    mObjectMgr.setPropVal(this, "OnErrorValue", pOnErrorValue);
  }

  public  String getProviderName( ) {
    String retValue;
    retValue = (String )mObjectMgr.getPropVal(this, "ProviderName");
    return retValue;
  }


  public  void setProviderName( String pProviderName ) {
    mObjectMgr.setPropVal(this, "ProviderName", pProviderName);
  }

  public  String getQueryString( ) {
    String retValue;
    retValue = (String )mObjectMgr.getPropVal(this, "QueryString");
    return retValue;
  }


  public  void setQueryString( String pQueryString ) {
    mObjectMgr.setPropVal(this, "QueryString", pQueryString);
  }

  public  DataType getType( ) {
    DataType retValue;
    retValue = (DataType )mObjectMgr.getPropVal(this, "Type");
    return retValue;
  }


  public  void setType( DataType pType ) {
    mObjectMgr.setPropVal(this, "Type", pType);
  }

  public  Model getModel( ) {
    Model retValue;
    retValue = (Model )mObjectMgr.getReferencedObject("ModelOwnsModelEditionVariables", this);
    return retValue;
  }

  @Override @ComputedProperty(dependencies = {
      "name"
  })
  public  String getDisplayName() {
      String retval="";
      retval=this.getName();
      // A null name becomes "<UNKNOWN_NAME>", while an empty name is returned unchanged. The
      // annotation lists "name" as the property this computed value depends on.
      retval=(retval==null)?"<UNKNOWN_NAME>":retval;
      return retval;
  }

  public  IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }

  @Override
  public  String toString() {
      return this.getDisplayName();
  }

  public  RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }
  @Override
  public  IDomainSubject getOwner() {
    // Reads the same reference as getModel, typed as IDomainSubject.
    return (IDomainSubject )mObjectMgr.getReferencedObject("ModelOwnsModelEditionVariables", this);

  }
  /**
   * Kept outside the object manager, so it is not a managed property; it starts null.
   */
  private Object mLastValue;

  public Object getLastValue() {
      return mLastValue;
  }

  public void setLastValue(Object pLastValue) {
      // The old value is captured before assignment so the event carries both. The event fires on
      // every call, even when the value does not change.
      Object oldValue = mLastValue;
      mLastValue = pLastValue;
      mObjectMgr.firePojoPropChange(new PojoPropChangedEvent(this,"lastValue", oldValue, pLastValue));
  }

  /**
   * 
   * @return the value set as the onErrorValue in the editionVariable, taking in account the variable type. If the value can't be converted to the corresponding type, the string onErrorValue is returned. 
   */
  public Object getTypedOnErrorValue()
  {
      try {
          // A null type makes the switch throw NullPointerException, which the catch turns into
          // the raw string.
          switch (getType()) {
          case STRING:
              return getOnErrorValue();
          case NUMBER:
              // For example "42" gives Long 42, while "abc", "4.2" or a null string throws
              // NumberFormatException, so the catch returns the raw string (or null).
              return Long.parseLong(getOnErrorValue());
          case BOOLEAN:
              // parseBoolean never throws: only "true" in any letter case gives true, so "yes" or
              // null gives false.
              return Boolean.parseBoolean(getOnErrorValue());
          default:
              break;
          }
          // Any other DataType falls through here and gets the raw string.
          return getOnErrorValue();
      } catch (Exception e) {
          return getOnErrorValue();
      }
      
  }
}
