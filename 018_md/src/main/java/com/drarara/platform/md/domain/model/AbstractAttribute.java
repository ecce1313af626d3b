package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Base attribute whose state is held by the object manager. Attributes are ordered by PosInParent,
 * and subclasses supply the type name and mandatory flag.
 */
public abstract class AbstractAttribute  implements IDomainSubject {
  protected ObjMgr mObjectMgr;


  /**
   *  Internal constructor use for implementation classes inheritance equality.
   *  @param dummyForConstructorUniqueSignature Only distinguishes this constructor's signature
   *  @param pObjectMgr ObjectManager
   */
  protected AbstractAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    // This path only assigns the manager. PosInParent stays unset, so getGlobalPosInParent() and
    // the comparator throw NullPointerException until it is set.
    mObjectMgr = pObjectMgr;
  }

  public AbstractAttribute(ObjMgr pObjectMgr) {
    mObjectMgr = pObjectMgr;
    // The object must be registered before any property is written.
    mObjectMgr.registerObject(this);
    // The default position of 0 keeps ordering from failing on new attributes. Attributes that
    // share a position compare as equal.
    mObjectMgr.setPropVal(this, "PosInParent", 0);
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

  public String getName() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }

  public String getLabel() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Label");
    return retValue;
  }

  public String getDescription() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Description");
    return retValue;
  }

  public Integer getPosInParent() {
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "PosInParent");
    return retValue;
  }

  public void setPosInParent(Integer pPosInParent) {
    mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
  }

  /**
   * Role in association 'AttributePrivGrantReferencesAttribute' 
   *referenced from Attribute Priv Grant
   * @return Collection<AttributePrivGrant>
   */
  public Collection<AttributePrivGrant> getAttributePrivGrants() {
    // This is a live query of the association's referencing side, not a copy held by this object.
    Collection<AttributePrivGrant> retList = mObjectMgr.getReferencingObjects("AttributePrivGrantReferencesAttribute", this);
    return retList;
  }

  /**
   * Role in association 'KeyAttributeReferencesAbstractAttribute' 
   *referenced from Key Attribute
   * @return Collection<KeyAttribute>
   */
  public Collection<KeyAttribute> getUsedInKeyAttrs() {
    Collection<KeyAttribute> retList = mObjectMgr.getReferencingObjects("KeyAttributeReferencesAbstractAttribute", this);
    return retList;
  }

  /**
   * Role in association 'AbstractValidationConfigurationReferencesAttribute' 
   *referenced from Abstract Validation Configuration
   * @return Collection<AbstractValidationConfiguration>
   */
  public Collection<AbstractValidationConfiguration> getValidationConfiguration() {
    Collection<AbstractValidationConfiguration> retList = mObjectMgr.getReferencingObjects("AbstractValidationConfigurationReferencesAttribute", this);
    return retList;
  }



  /******************************************************************
    Computed Properties
  ******************************************************************/

  /********************************************************************
  * Compute Display name of object. It is name by default but may 
  * adapted by implementation classes according to object context.
  ********************************************************************/
  @ComputedProperty(dependencies = {"name"})
  @Override
  public String getDisplayName() {
    String retval = "";
    retval = getName();
    retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
    return retval;
  }

  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(AbstractAttribute.this);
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
    // Base attributes have no owner. AbstractAtomicAttribute delegates to this method.
    return null;
  }

  /**
   * Format depends on the subclass. For example, AbstractAtomicAttribute appends its length,
   * precision or scale in parentheses.
   */
  public abstract String getTypeName();

  @ComputedProperty(dependencies = {"posInParent"})
  public long getGlobalPosInParent(){
    // The Integer position is widened to long, so 3 becomes 3L. A null position throws
    // NullPointerException.
    return AbstractAttribute.this.getPosInParent().intValue();
  }

  public abstract boolean isMandatoryAttribute();

}
