/*
 * Describes one attribute of a complex type, adding i18n, searchable and mandatory flags, a
 * logical data type and a physical name to what ColumnAttributeImpl holds.
 * ComplexTypeImpl.addDefinitionAttribute creates instances, and the owning type qualifies the
 * unique name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IDefinitionAttribute;

public class DefinitionAttributeImpl extends ColumnAttributeImpl implements IDefinitionAttribute {

  /**
   * Owner set at construction and read by getUniqueName to qualify the name.
   */
  private ComplexTypeImpl mComplexType;
  /**
   * The flags stay false until their setters are called; the type and physical name stay null.
   */
  private boolean mI18ned;
  private boolean mSearchable;
  private boolean mMandatory;
  private LogicalDataType mLogicalType;
  private String mPhysicalName;

  public DefinitionAttributeImpl(ComplexTypeImpl pComplexTypeImpl, String pName) {
    super(pName);
    mComplexType = pComplexTypeImpl;
  }

  @Override
  public String getUniqueName() {
    // For example, City in complex type Address gives Address.City.
    return getComplexType().getName() + "." + getName();
  }

  @Override
  public IComplexType getComplexType() {
    return mComplexType;
  }

  @Override
  public boolean isI18ned() {
    return mI18ned;
  }

  @Override
  public boolean isSearchable() {
    return mSearchable;
  }

  @Override
  public boolean isMandatory() {
    return mMandatory;
  }

  public void setI18ned(boolean pI18ned) {
    mI18ned = pI18ned;
  }

  public void setSearchable(boolean pSearchable) {
    mSearchable = pSearchable;
  }

  public void setMandatory(boolean pMandatory) {
    mMandatory = pMandatory;
  }

  @Override
  public String getPhysicalName() {
    return mPhysicalName;
  }

  public void setLogicalType(LogicalDataType pLogicalType) {
    mLogicalType = pLogicalType;
  }

  public void setPhysicalName(String pPhysicalName) {
    mPhysicalName = pPhysicalName;
  }

  @Override
  public LogicalDataType getLogicalType() {
    return mLogicalType;
  }

  @Override
  public String toString() {
    // For example, IDefinitionAttribute_Address.City.
    return IDefinitionAttribute.class.getSimpleName()+"_"+getUniqueName();
  }
  
  @Override
  public String getPrefixedUniqueName() {
    // For example, DefinitionAttribute.Address.City, which is the base of translation keys such as
    // DefinitionAttribute.Address.City.Label.
    return "DefinitionAttribute." + getUniqueName();
  }


}
