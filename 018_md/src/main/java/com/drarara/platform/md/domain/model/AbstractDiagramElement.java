package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

/**
 * Base diagram element whose state is held by the object manager. It has no name property, so its
 * display name comes from its class and ID.
 */
public abstract class AbstractDiagramElement  implements IDomainSubject {
  protected ObjMgr mObjectMgr;


  /**
   *  Internal constructor use for implementation classes inheritance equality.
   *  @param dummyForConstructorUniqueSignature Only distinguishes this constructor's signature
   *  @param pObjectMgr ObjectManager
   */
  protected AbstractDiagramElement(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    // This path only assigns the manager and does not register the object.
    mObjectMgr = pObjectMgr;
  }

  public AbstractDiagramElement(ObjMgr pObjectMgr) {
    mObjectMgr = pObjectMgr;
    // Registration is the only setup; no default width is stored.
    mObjectMgr.registerObject(this);
  }

  /**
   * Internal unique ID of object
   * @return UUID
   */
  public UUID getInternalID() {
    UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  /**
   * Internal Branch ID
   * @return Long
   */
  public Long getInternalBranchID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  /**
   * Internal Id of source Edition
   * @return Long
   */
  public Long getInternalFromEdition() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
    return retValue;
  }

  /**
   * Internal Id of target Edition
   * @return Long
   */
  public Long getInternalToEdition() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
    return retValue;
  }

  /**
   * Internal Revision ID
   * @return Long
   */
  public Long getInternalRevisionID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  /**
   * Creation date
   * @return Date
   */
  public Date getInternalCreationDate() {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  /**
   * Last update date
   * @return Date
   */
  public Date getInternalUpdateDate() {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  /**
   * Login of creation user
   * @return String
   */
  public String getInternalCreationUser() {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  /**
   * Login of last update user
   * @return String
   */
  public String getInternalUpdateUser() {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  /**
   * Width of the element, -1 when not set
   * @return Integer
   */
  public Integer getWidth() {
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Width");
    // An unset or null width is reported as -1, so callers cannot tell an explicit -1 from no
    // width. setWidth(null) makes this return -1.
    if(retValue == null){
      return -1;
    }else{
      return retValue;
    }
  }

  public void setWidth(Integer pWidth) {
    mObjectMgr.setPropVal(this, "Width", pWidth);
  }


  /******************************************************************
    Computed Properties
  ******************************************************************/

  /********************************************************************
  * Compute Display name of object from its class name and ID value.
  ********************************************************************/
  @Override
  public String getDisplayName() {
    String retval = "";
    // The name uses the runtime subclass name and the ID value's string form, for example
    // "SomeElement - " followed by the ID.
    retval = getClass().getSimpleName() + " - " + getIDValue();
    return retval;
  }

  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(AbstractDiagramElement.this);
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }


  @Override
  public IDomainSubject getOwner() {
    // Diagram elements have no owner at this level.
    return null;
  }
}
