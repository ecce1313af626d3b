/*
 * Attribute with a single atomic type whose managed properties are stored in the ObjMgr under
 * string names. Length, precision and scale are tied to the referenced AbstractAtomicType:
 * assigning a type copies its three values, and reads return the type's value unless the attribute
 * may override it. Multi-valuedness is kept only for LOV types; any other type, or none, forces it
 * off, which again resets the three values from the type. getTypeName joins the type's display
 * name with these values for display.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public abstract class AbstractAtomicAttribute extends AbstractAttribute implements IDomainSubject {

  /**
   * Held on the Java object itself, not in the ObjMgr, so it is not among the managed properties.
   */
  private boolean mAutoCalc = false;

  /**
   * The boolean only selects this signature; no defaults are set here.
   */
  protected AbstractAtomicAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }


  /**
   * Defaults: golden and searchable on, not translated, optional and single-valued, with "," as
   * the separator between values.
   */
  public AbstractAtomicAttribute(ObjMgr pObjectMgr) {
    super(pObjectMgr);
    mObjectMgr.setPropVal(this, "GoldenAttribute", true);
    mObjectMgr.setPropVal(this, "I18ned", false);
    mObjectMgr.setPropVal(this, "Mandatory", false);
    mObjectMgr.setPropVal(this, "MultiValued", false);
    mObjectMgr.setPropVal(this, "Searchable", true);
    mObjectMgr.setPropVal(this, "ValueSeparator", ",");
  }

  public UUID getInternalID() {
      UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
      return retValue;
  }

  public Long getInternalBranchID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
      return retValue;
  }

  public Long getInternalEditionID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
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

  public boolean isGoldenAttribute() {
      // Unboxing throws NullPointerException if the property is unset; the constructor defaults it
      // to true.
      boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "GoldenAttribute");
      return retValue;

  }

  public void setGoldenAttribute(boolean pGoldenAttribute) {
      mObjectMgr.setPropVal(this, "GoldenAttribute", pGoldenAttribute);

  }

  public boolean isI18ned() {
      boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "I18ned");
      return retValue;
  }

  public void setI18ned(boolean pI18ned) {
      mObjectMgr.setPropVal(this, "I18ned", pI18ned);
  }

  /**
   * With no type, the result is null whatever is stored. When this attribute may not change its
   * length, the type's length wins: a stored 50 under a fixed type length of 10 reads as 10. An
   * LOV multi-valued attribute counts as modifiable, so its stored value is kept.
   */
  public Integer getLength() {
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Length");
    AbstractAtomicType type = getAbstractAtomicType();
    if (type == null) {
      retValue = null;
    } else {
      if (!isLengthModifiable()) {
        retValue = type.getLength();
      }
    }
      return retValue;
  }

  public void setLength(Integer pLength) {
      mObjectMgr.setPropVal(this, "Length", pLength);
  }

  public boolean isMandatory() {
      boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "Mandatory");
      return retValue;
  }

  public void setMandatory(boolean pMandatory) {
      mObjectMgr.setPropVal(this, "Mandatory", pMandatory);
  }


  public boolean isMultiValued() {
      boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "MultiValued");
      return retValue;
  }

  public void setMultiValued(boolean pMultiValued) {
      // Turning multi-valued on leaves the stored values as they are.
      mObjectMgr.setPropVal(this, "MultiValued", pMultiValued);
      // If multivalued is false we should reset these
      // values from attribute because they will be inherited
      // from the atomic type
      if (!pMultiValued) {
        initLenPrecScale(getAbstractAtomicType());
      }
  }

  public String getPhysicalColName() {
      String retValue = (String) mObjectMgr.getPropVal(this, "PhysicalColName");
      return retValue;
  }

  public void setPhysicalColName(String pPhysicalColName) {
      mObjectMgr.setPropVal(this, "PhysicalColName", pPhysicalColName);
  }

  /**
   * Unlike getLength, this asks the type directly whether precision may change, with no LOV case.
   */
  public Integer getPrecision() {
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Precision");
    AbstractAtomicType type = getAbstractAtomicType();
    if (type == null) {
      retValue = null;
    } else {
      if (!type.isPrecisionModifiable()) {
        retValue = type.getPrecision();
      }
    }
      return retValue;
  }

  public void setPrecision(Integer pPrecision) {
      mObjectMgr.setPropVal(this, "Precision", pPrecision);
  }

  /**
   * Same rule as getPrecision, using the type's scale flag.
   */
  public Integer getScale() {
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Scale");
    AbstractAtomicType type = getAbstractAtomicType();
    if (type == null) {
      retValue = null;
    } else {
      if (!type.isScaleModifiable()) {
        retValue = type.getScale();
      }
    }
      return retValue;
  }

  public void setScale(Integer pScale) {
      mObjectMgr.setPropVal(this, "Scale", pScale);
  }

  public boolean isSearchable() {
      boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "Searchable");
      return retValue;
  }

  public void setSearchable(boolean pSearchable) {
      mObjectMgr.setPropVal(this, "Searchable", pSearchable);
  }

  public String getValueSeparator() {
      String retValue = (String) mObjectMgr.getPropVal(this, "ValueSeparator");
      return retValue;
  }

  public void setValueSeparator(String pValueSeparator) {
      mObjectMgr.setPropVal(this, "ValueSeparator", pValueSeparator);
  }

  public AbstractAtomicType getAbstractAtomicType() {
    AbstractAtomicType retValue = (AbstractAtomicType) mObjectMgr.getReferencedObject("AbstractAtomicAttributeReferencesAbstractAtomicType", this);
    return retValue;
  }

  /**
   * Changing the type discards any custom length, precision and scale by copying the new type's
   * values, or nulls for no type. For a non-LOV type or null, setMultiValued(false) then runs and
   * copies the same values again; an LOV type keeps the current multi-valued setting.
   */
  public void setAbstractAtomicType(AbstractAtomicType toObject) {
      mObjectMgr.setReference(this, "AbstractAtomicAttributeReferencesAbstractAtomicType", toObject);
      initLenPrecScale(toObject);

      if ((toObject == null) || !(toObject instanceof LOVType)) {
        setMultiValued(false);
      }
  }

  /**
   * The allowed types come from the ObjMgr for this reference.
   */
  public Collection<AbstractAtomicType> getAbstractAtomicTypeCandidates() {
    Collection<AbstractAtomicType> retList =
      mObjectMgr.getCandidateObjects("AbstractAtomicAttributeReferencesAbstractAtomicType", this);
    return retList;

  }

  @ComputedProperty(dependencies = "name")
  @Override
  public String getDisplayName() {
      String retval = "";

    retval = getName();

          // Falls back to "<UNKNOWN_NAME>" only when Name is null.
          retval = retval == null ? "<UNKNOWN_NAME>" : retval;
    return retval;
  }


  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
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
    // Only delegates to the parent's owner.
    return super.getOwner();
  }

  /**
   * Writes through the public setters, so a null type clears all three values.
   */
  private void initLenPrecScale(AbstractAtomicType pNewType) {
    if(pNewType != null) {
      setLength(pNewType.getLength());
      setScale(pNewType.getScale());
      setPrecision(pNewType.getPrecision());
    } else {
      setLength(null);
      setScale(null);
      setPrecision(null);
    }
  }


  /**
   * Branches on the type's own flags, not on this attribute's isLengthModifiable. A type named T
   * with modifiable length 255 gives "T(255)". Modifiable precision 10 and scale 2 give "T(10,
   * 2)", one modifiable value gives "T(n)", and neither gives "T". A null value formats as "null",
   * so "T(null)" is possible. No type gives null.
   */
  @ComputedProperty(dependencies = {"abstractAtomicType.displayName","length","precision","scale"})
  public String getTypeName() {
    if (getAbstractAtomicType() != null) {
      AbstractAtomicType type = getAbstractAtomicType();
      String typename = type.getDisplayName();

      if (type.isLengthModifiable()) {
        return String.format("%s(%d)", typename, getLength());
      } else if (type.isPrecisionModifiable() && type.isScaleModifiable()) {
        return typename + String.format("(%d, %d)",getPrecision(), getScale());
      } else if (type.isPrecisionModifiable() && !type.isScaleModifiable()) {
        return typename + String.format("(%d)",getPrecision());
      } else if (!type.isPrecisionModifiable() && type.isScaleModifiable()) {
        return typename + String.format("(%d)",getScale());
      } else {
        return typename;
      }
    } else {
      return null;
    }
  }

  /**
   * A plain setter on the Java field, with no ObjMgr write.
   */
  public void setAutoCalc(boolean pAutoCalc) {
    mAutoCalc = pAutoCalc;
  }
  public boolean isAutoCalc() {
      return mAutoCalc;
  }

  @ComputedProperty(dependencies = "abstractAtomicType")
  public boolean isLOVAttribute() {
    if ((getAbstractAtomicType() != null) && (getAbstractAtomicType() instanceof LOVType)) {
      return true;
    } else {
      return false;
    }
  }

  @ComputedProperty(dependencies = {"abstractAtomicType","abstractAtomicType.lengthModifiable","multiValued"})
  public boolean isLengthModifiable() {
    if ((getAbstractAtomicType() != null ) &&
        (getAbstractAtomicType().isLengthModifiable() || (isLOVAttribute() && isMultiValued()))) {
      return true;
    } else {
      return false;
    }
  }


  @ComputedProperty(dependencies = "mandatory")
  @Override
  public boolean isMandatoryAttribute() {
    return isMandatory();
  }


  /**
   * Each subclass supplies the model this attribute belongs to.
   */
  abstract Model getModel();
  /**
   * Takes the target database type from that model, so getModel must return a non-null model.
   */
  public DatabaseType getDatabaseType() {
	    return getModel().getTargetDatabaseType();
  }
}
