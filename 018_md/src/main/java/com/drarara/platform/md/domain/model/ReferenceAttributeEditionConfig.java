package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Edition settings for a reference form attribute, owned by a BOViewEntity and stored in the
 * object manager under string keys.
 */
public class ReferenceAttributeEditionConfig
implements IDomainSubject
{

  //Object lifecycle variables
  protected ObjMgr mObjectMgr;

  // Constructors
  /**
  * Protected constructor allowing sub-classes instantiation.
  */
  protected ReferenceAttributeEditionConfig(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {

    // This constructor only keeps the manager. It does not register the object or store the
    // ForeignIDEditable default.
    mObjectMgr = pObjectMgr;

  }

  /**
  * Package-private constructor used to create a new instance of ReferenceAttributeEditionConfig owned by the given BOViewEntity.
  */
  ReferenceAttributeEditionConfig(ObjMgr pObjectMgr, BOViewEntity pBOViewEntity) {

    mObjectMgr = pObjectMgr;

    // The object is registered before its default and its owner link are written.
    mObjectMgr.registerObject(this);

    // PROPERTIES
    mObjectMgr.setPropVal(this, "ForeignIDEditable", false);

    // LINKS
    mObjectMgr.setReference(this, "BOViewEntityOwnsReferenceAttributeEditionConfigs", pBOViewEntity);

  }

  // Property getters
  /**
   * For internal use only.<br>
   */
  public UUID getInternalID() {
    UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  public Long getInternalBranchID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  public Long getInternalFromEdition() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
    return retValue;
  }

  public Long getInternalToEdition() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
    return retValue;
  }

  public Long getInternalRevisionID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  public Date getInternalCreationDate() {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  public Date getInternalUpdateDate() {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  public String getInternalCreationUser() {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  public String getInternalUpdateUser() {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  /**
   * Additional filter expression.
   */
  public String getAdditionnalFilter() {
    String retValue = (String) mObjectMgr.getPropVal(this, "AdditionnalFilter");
    return retValue;
  }

  public void setAdditionnalFilter(String pAdditionnalFilter) {
    mObjectMgr.setPropVal(this, "AdditionnalFilter", pAdditionnalFilter);
  }

  /**
   * If set to true, the ID of the referenced element will be editable. If set to false, the ID will be readonly.
   */
  public boolean isForeignIDEditable() {
    // The stored Boolean is unboxed, so a null value throws NullPointerException. Only the
    // package-private constructor stores the default of false.
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ForeignIDEditable");
    return retValue;
  }

  public void setForeignIDEditable(boolean pForeignIDEditable) {
    mObjectMgr.setPropVal(this, "ForeignIDEditable", pForeignIDEditable);
  }

  // References to other objects, getter / setter and candidates
  /**
   * BOViewEntity to which this configuration belongs.<br>
   */
  public BOViewEntity getBOViewEntity() {
    BOViewEntity retValue = (BOViewEntity) mObjectMgr.getReferencedObject("BOViewEntityOwnsReferenceAttributeEditionConfigs", this);
    return retValue;
  }

  /**
   * Associated getter & setter ( getFormAttribute / setFormAttribute )<br>
   * Form attribute to which this configuration is attached.
   */
  public FormAttribute getFormAttribute() {
    FormAttribute retValue = (FormAttribute) mObjectMgr.getReferencedObject("ReferenceAttributeEditionConfigReferencesFormAttribute", this);
    return retValue;
  }

  public void setFormAttribute(FormAttribute toObject) {
    mObjectMgr.setReference(this, "ReferenceAttributeEditionConfigReferencesFormAttribute", toObject);
  }

  /**
   * To get the list of possible objects for the form attribute.
   */
  public Collection<?> getFormAttributeCandidates() {
    Collection<?> retList = (Collection<?>) mObjectMgr.getCandidateObjects("ReferenceAttributeEditionConfigReferencesFormAttribute", this);
    return retList;
  }

  /**
   * This is a convenience method to allow easier identification of the object from many kinds of views in the application.
   * This can be overload as desired by each sub-class.
   * The format of this display name is designed to always be as explicit as possible within the object's context.
   */
  @Override
  public String getDisplayName(){
    String retval="";

    // Example: with no named form attribute the result is the simple class name, " - " and the
    // IDValue. Once the form attribute has a name, that name is used instead.
    retval = this.getClass().getSimpleName()+" - "+getIDValue();
        if(getFormAttribute() !=null && getFormAttribute().getName() != null)
            retval=getFormAttribute().getName();


    return retval;
  }

  /**
  * IDValue is the object unique identifier (OID) with a string representation.
  * Several objects may share the same name, but the OID (IDValue) never changes.
  */
  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  /**
  * Gets the ObjMgr's RealmID.
  */
  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }


  // The owner is the BOViewEntity this configuration belongs to
  @Override
  public IDomainSubject getOwner(){
    // This is the same link as getBOViewEntity, so the owner is the BOViewEntity.
    return (IDomainSubject) mObjectMgr.getReferencedObject("BOViewEntityOwnsReferenceAttributeEditionConfigs", this);
  }

}
