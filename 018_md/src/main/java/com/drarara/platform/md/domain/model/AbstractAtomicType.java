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
 * Atomic type referenced by atomic attributes. It holds the default length, precision and scale
 * and the flags that say whether an attribute may override each one.
 */
public abstract class AbstractAtomicType implements IDomainSubject {
  protected ObjMgr mObjectMgr;


  /**
   *  Internal constructor use for implementation classes inheritance equality.
   *  @param dummyForConstructorUniqueSignature Only distinguishes this constructor's signature
   *  @param pObjectMgr ObjectManager
   */
  protected AbstractAtomicType(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    // This path only assigns the manager. It skips registration and the defaults below, so the
    // is...Modifiable getters throw NullPointerException when unboxing until those flags are set.
    mObjectMgr = pObjectMgr;
  }

  public AbstractAtomicType(ObjMgr pObjectMgr) {
    mObjectMgr = pObjectMgr;
    // Registration comes before any property is written.
    mObjectMgr.registerObject(this);
    // By default nothing is modifiable, so attributes take this type's length, precision and scale
    // until a flag is turned on.
    mObjectMgr.setPropVal(this, "LengthModifiable", false);
    mObjectMgr.setPropVal(this, "PrecisionModifiable", false);
    mObjectMgr.setPropVal(this, "ScaleModifiable", false);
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

  public Integer getLength() {
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Length");
    return retValue;
  }

  /**
   * maximum length
   * @return Integer
   */
  public abstract Integer getMaxLength();
  /**
   * minimum length
   * @return Integer
   */
  public abstract Integer getMinLength();

  public boolean isLengthModifiable() {
    // Unboxing throws NullPointerException if the flag was never set.
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "LengthModifiable");
    return retValue;
  }

  public Integer getPrecision() {
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Precision");
    return retValue;
  }

  /**
  * maximum precision
  * @return Integer
  */
  public abstract Integer getMaxPrecision();
  /**
   * minimum precision
   * @return Integer
   */
  public abstract Integer getMinPrecision();

  public boolean isPrecisionModifiable() {
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "PrecisionModifiable");
    return retValue;
  }

  public Integer getScale() {
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Scale");
    return retValue;
  }

  /**
   * maximum scale
   * @return Integer
   */
  public abstract Integer getMaxScale();
  /**
   * minimum scale
   * @return Integer
   */
  public abstract Integer getMinScale();

  public boolean isScaleModifiable() {
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ScaleModifiable");
    return retValue;
  }

  /**
   * Role in association 'AbstractAtomicAttributeReferencesAbstractAtomicType' 
   *referenced from Abstract Atomic Attribute
   * @return Collection<AbstractAtomicAttribute>
   */
  public Collection<AbstractAtomicAttribute> getUsedInAttributes() {
    // This is the inverse side of AbstractAtomicAttribute.getAbstractAtomicType(): the attributes
    // that currently reference this type.
    Collection<AbstractAtomicAttribute> retList = mObjectMgr.getReferencingObjects("AbstractAtomicAttributeReferencesAbstractAtomicType", this);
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
    // A null name becomes "<UNKNOWN_NAME>", so toString() never returns null.
    retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
    return retval;
  }

  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(AbstractAtomicType.this);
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
    // A type has no owner; it is a top-level subject.
    return null;
  }
}
