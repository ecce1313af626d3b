/*
 * Holds a model's configuration as a domain subject whose only own field is the object manager.
 * The database type and the internal ID, branch, edition, revision, date and user values are all
 * read from or written to that manager by property name. The package-private constructor registers
 * the new instance and links it to its owning Model through the "ModelOwnsModelConfiguration"
 * reference, which getModel and getOwner both read back.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

public class ModelConfiguration
  implements IDomainSubject
{

  protected ObjMgr mObjectMgr;

  /**
   * Only stores the manager: unlike the other constructor, it neither registers this instance nor
   * sets the owning reference.
   */
  protected ModelConfiguration(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    mObjectMgr = pObjectMgr;
  }


  ModelConfiguration( ObjMgr pObjectMgr, Model pModel) {
    mObjectMgr = pObjectMgr;
    mObjectMgr.registerObject(this);
    
            mObjectMgr.setReference(this, "ModelOwnsModelConfiguration", pModel);
  }

  public  UUID getInternalID( ) {
    UUID retValue;
    // Each getter casts the manager's Object result to the declared type, so a stored value of
    // another type fails with ClassCastException.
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

  public  DatabaseType getType( ) {
    DatabaseType retValue;
    retValue = (DatabaseType )mObjectMgr.getPropVal(this, "Type");
    return retValue;
  }


  public  void setType( DatabaseType pType ) {
    mObjectMgr.setPropVal(this, "Type", pType);
  }

  Model getModel( ) {
    Model retValue;
    retValue = (Model )mObjectMgr.getReferencedObject("ModelOwnsModelConfiguration", this);
    return retValue;
  }

  @Override
  public  String getDisplayName() {
      String retval="";
      // Uses the runtime class, so a subclass shows its own simple name. For this class the result
      // is "ModelConfiguration - " followed by the ID value's string form.
      retval=this.getClass().getSimpleName()+" - "+this.getIDValue();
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
    // Reads the same reference as getModel, but is public and typed as IDomainSubject.
    return (IDomainSubject )mObjectMgr.getReferencedObject("ModelOwnsModelConfiguration", this);

  }

}
