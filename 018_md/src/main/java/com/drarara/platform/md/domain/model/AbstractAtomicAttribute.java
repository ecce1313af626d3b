/*
 * Defines an atomic attribute whose values are all stored in the shared ObjMgr under property
 * names, not in fields, so every getter and setter is a lookup or write keyed by this object. The
 * referenced AbstractAtomicType supplies the length, precision and scale: linking a type copies
 * them in, and the getters fall back to the type's values whenever the type marks them as not
 * modifiable. Multi-valued use is kept only for LOV types, and it also makes length editable.
 * Methods marked as computed properties declare the properties their results are derived from.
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
   * Held in a plain Java field rather than through mObjectMgr, unlike every other value of this
   * class.
   */
  private boolean mAutoCalc = false;


  /**
   *  Internal constructor use for implementation classes inheritance equality.
   *  @param dummyForConstructorUniqueSignature Only distinguishes this constructor's signature
   *  @param pObjectMgr ObjectManager
   */
  protected AbstractAtomicAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    // Reaches the AbstractAttribute constructor that only stores the manager, so the object is
    // neither registered nor given the defaults that the public constructor sets.
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  public AbstractAtomicAttribute(ObjMgr pObjectMgr) {
    // The superclass registers this object and sets PosInParent to 0 before the defaults below are
    // written.
    super(pObjectMgr);
    // Each boolean getter unboxes its stored value, and unboxing a null Boolean throws
    // NullPointerException, so these defaults make the getters usable right after construction.
    mObjectMgr.setPropVal(this, "I18ned", false);
    mObjectMgr.setPropVal(this, "Mandatory", false);
    mObjectMgr.setPropVal(this, "MultiValued", false);
    mObjectMgr.setPropVal(this, "Searchable", true);
    mObjectMgr.setPropVal(this, "ValueSeparator", ",");
  }

  /**
   * Internal unique ID of object
   * @return UUID
   */
  @Override
  public UUID getInternalID() {
    UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  /**
   * Internal Branch ID
   * @return Long
   */
  @Override
  public Long getInternalBranchID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  /**
   * Internal Id of source Edition
   * @return Long
   */
  @Override
  public Long getInternalFromEdition() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
    return retValue;
  }

  /**
   * Internal Id of target Edition
   * @return Long
   */
  @Override
  public Long getInternalToEdition() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
    return retValue;
  }

  /**
   * Internal Revision ID
   * @return Long
   */
  @Override
  public Long getInternalRevisionID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  /**
   * Creation date
   * @return Date
   */
  @Override
  public Date getInternalCreationDate() {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  /**
   * Last update date
   * @return Date
   */
  @Override
  public Date getInternalUpdateDate() {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  /**
   * Login of creation user
   * @return String
   */
  @Override
  public String getInternalCreationUser() {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  /**
   * Login of last update user
   * @return String
   */
  @Override
  public String getInternalUpdateUser() {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  @Override
  public String getName() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }

  @Override
  public String getLabel() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Label");
    return retValue;
  }

  @Override
  public String getDescription() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Description");
    return retValue;
  }

  public boolean isI18ned() {
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "I18ned");
    return retValue;
  }

  public void setI18ned(boolean pI18ned) {
    mObjectMgr.setPropVal(this, "I18ned", pI18ned);
  }

  /**
   * Length of the attribute; taken from the type when the length is not modifiable.
   * @return Integer
   */
  public Integer getLength() {
    // The result is null whenever no type is linked. When this attribute's length is not
    // modifiable, the type wins: with a stored length of 50 and a type length of 10, the result is
    // 10.
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Length");
    final AbstractAtomicType type = getAbstractAtomicType();
    if (type == null) {
      retValue = null;
    }else if(!isLengthModifiable()){
      retValue = type.getLength();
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
    mObjectMgr.setPropVal(this, "MultiValued", pMultiValued);
    // Turning multi-valued off re-copies length, precision and scale from the type. This drops a
    // length that was only editable because of the LOV multi-valued rule.
    if(!pMultiValued){
      this.initLenPrecScale(this.getAbstractAtomicType());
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
   * Precision of the attribute; taken from the type when the precision is not modifiable.
   * @return Integer
   */
  public Integer getPrecision() {
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Precision");
    final AbstractAtomicType type = getAbstractAtomicType();
    if (type == null) {
      retValue = null;
    }else if(!type.isPrecisionModifiable()){
      retValue = type.getPrecision();
    }
    return retValue;
  }

  public void setPrecision(Integer pPrecision) {
    mObjectMgr.setPropVal(this, "Precision", pPrecision);
  }

  /**
   * Scale of the attribute; taken from the type when the scale is not modifiable.
   * @return Integer
   */
  public Integer getScale() {
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Scale");
    final AbstractAtomicType type = getAbstractAtomicType();
    if (type == null) {
      retValue = null;
    }else if(!type.isScaleModifiable()){
      retValue = type.getScale();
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

  /**
   * Role in association 'AbstractAtomicAttributeReferencesAbstractAtomicType' referencing Abstract Atomic Type
   * @return AbstractAtomicType
   */
  public AbstractAtomicType getAbstractAtomicType() {
    // Follows the named association to the single type this attribute points to; returns null when
    // none is linked.
    AbstractAtomicType retValue = (AbstractAtomicType) mObjectMgr.getReferencedObject("AbstractAtomicAttributeReferencesAbstractAtomicType", this);
    return retValue;
  }

  public void setAbstractAtomicType(AbstractAtomicType toObject) {
    mObjectMgr.setReference(this, "AbstractAtomicAttributeReferencesAbstractAtomicType", toObject);
    // The type's length, precision and scale are copied first, or all cleared when the type is
    // null, so stale values from a previous type do not remain.
    this.initLenPrecScale(toObject);
    // Only LOV types may stay multi-valued. setMultiValued(false) calls initLenPrecScale again, so
    // the copy is repeated with the same values.
    if(toObject == null || !(toObject instanceof LOVType)){
      this.setMultiValued(false);
    }
  }

  public Collection<?> getAbstractAtomicTypeCandidates() {
    // Asks the manager which objects may be linked through the same association that
    // getAbstractAtomicType reads.
    Collection<?> retList = mObjectMgr.getCandidateObjects("AbstractAtomicAttributeReferencesAbstractAtomicType", this);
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
    // A missing name yields the fixed text <UNKNOWN_NAME> rather than null, so toString also never
    // returns null.
    retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
    return retval;
  }

  @Override
  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(AbstractAtomicAttribute.this);
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  @Override
  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }


  @Override
  public IDomainSubject getOwner() {
    // Delegates to AbstractAttribute, whose getOwner returns null.
    return super.getOwner();
  }

  // Copies length, scale and precision from the new type, or clears them when there is none
  private void initLenPrecScale(AbstractAtomicType pNewType){
    // Each setter writes through mObjectMgr, so these copies are stored like user-set values and
    // are not kept linked to the type afterwards.
    if(pNewType != null){
      this.setLength(pNewType.getLength());
      this.setScale(pNewType.getScale());
      this.setPrecision(pNewType.getPrecision());
    }else{
      this.setLength(null);
      this.setScale(null);
      this.setPrecision(null);
    }
  }

  /**
   * The dependency list names the properties this text is derived from, including the nested type
   * display name.
   */
  @ComputedProperty(dependencies = {"abstractAtomicType.displayName"
      , "length", "precision", "scale"})
  @Override
  public String getTypeName(){
    if(getAbstractAtomicType() == null) {
      return null;
    }

    final AbstractAtomicType type = getAbstractAtomicType();
    final String typename = type.getDisplayName();
    // The branches test the type's flags in order, and length takes priority. Example: for a type
    // named Decimal with length fixed and precision and scale modifiable at 10 and 2, the result
    // is Decimal(10, 2). If only precision is modifiable, the result is Decimal(10). With no
    // modifiable value, only the name is returned. A null length or precision is formatted by %d
    // as the text null.
    if(type.isLengthModifiable()) {
      return String.format("%s(%d)", typename, getLength());
    }else if(type.isPrecisionModifiable() && type.isScaleModifiable()) {
      return String.format("%s(%d, %d)", typename, getPrecision(), getScale());
    }else if(type.isPrecisionModifiable() && !type.isScaleModifiable()) {
      return String.format("%s(%d)", typename, getPrecision());
    }else if(!type.isPrecisionModifiable() && type.isScaleModifiable()) {
      return String.format("%s(%d)", typename, getScale());
    }else {
      return typename;
    }
  }

  public void setAutoCalc(boolean pAutoCalc){
    mAutoCalc = pAutoCalc;
  }
  public boolean isAutoCalc(){
    return mAutoCalc;
  }
  @ComputedProperty(dependencies = {"abstractAtomicType"})
  public boolean isLOVAttribute(){
    // True only when a linked type exists and it is an instance of LOVType.
    if(getAbstractAtomicType() == null ||  !(getAbstractAtomicType() instanceof LOVType)){
      return false;
    }else{
      return true;
    }

  }
  @ComputedProperty(dependencies = {"abstractAtomicType"
      , "abstractAtomicType.lengthModifiable"
      , "multiValued"})
  public boolean isLengthModifiable(){
    // Length is modifiable if the type allows it, or if the attribute is an LOV that is
    // multi-valued. Example: with an LOV type whose length is fixed and multiValued set to true,
    // this returns true, and getLength then keeps the stored value instead of the type's length.
    if(getAbstractAtomicType() == null || !(getAbstractAtomicType().isLengthModifiable()
        || (this.isLOVAttribute() &&  this.isMultiValued()))){
      return false;
    }else{
      return true;
    }
  }
  @Override
  @ComputedProperty(dependencies = {"mandatory"})
  public boolean isMandatoryAttribute(){
    // Exposes the stored Mandatory flag as the computed property that AbstractAttribute requires
    // its subclasses to supply.
    return this.isMandatory();
  }

}
