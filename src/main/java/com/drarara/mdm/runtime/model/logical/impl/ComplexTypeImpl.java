/*
 * Models a named complex type as an indexed list of definition attributes, plus a separate list of
 * DN attributes and a DN separator. addDefinitionAttribute creates each DefinitionAttributeImpl
 * with this type as its owner and registers it. addDNAttribute looks names up in that list, so an
 * attribute must be added as a definition attribute before it can be named as a DN attribute.
 * hasLov and hasMandatory scan the definition attributes.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IDefinitionAttribute;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;

import java.util.ArrayList;
import java.util.List;

public class ComplexTypeImpl implements IComplexType {

  private String mName;
  /**
   * Attributes are indexed by the key that ToNameFunction computes; getDefinitionAttribute depends
   * on this index to find an attribute by name.
   */
  private IndexedList<String, IDefinitionAttribute> mDefinitionAttributes = IndexedList.create(new ToNameFunction<IDefinitionAttribute>());
  /**
   * Holds the same objects that the definition list holds, in the order addDNAttribute was called.
   */
  private List<IDefinitionAttribute> mDNAttributes = new ArrayList<>();
  /**
   * Stays null until setDNSeparator is called.
   */
  private String mDNSeparator;

  public ComplexTypeImpl(String pName) {
    mName = pName;
  }

  @Override
  public String getUniqueName() {
    // The unique name is the plain name, while a definition attribute's unique name is qualified
    // by this type's name.
    return getName();
  }

  @Override
  public String getName() {
    return mName;
  }

  @Override
  public List<IDefinitionAttribute> getDefinitionAttributes() {
    // Returns the field itself rather than a copy, so attributes added later show up through it.
    return mDefinitionAttributes;
  }

  @Override
  public IDefinitionAttribute getDefinitionAttribute(String pName) throws NoSuchAttributeException {
    // A null lookup result becomes NoSuchAttributeException, so callers never get null back.
    IDefinitionAttribute res = mDefinitionAttributes.getByKey(pName);
    if (res==null) {
      throw new NoSuchAttributeException(this, pName);
    }
    return res;
  }

  public DefinitionAttributeImpl addDefinitionAttribute(String pName) {
    // Passing this as the owner gives the attribute a qualified unique name; for example, City in
    // type Address gives Address.City.
    DefinitionAttributeImpl defAttribute = new DefinitionAttributeImpl(this, pName);
    mDefinitionAttributes.add(defAttribute);
    return defAttribute;
  }

  @Override
  public List<IDefinitionAttribute> getDNAttributes() {
    return mDNAttributes;
  }

  @Override
  public String getDNSeparator() {
    return mDNSeparator;
  }

  public boolean hasLov() {
    // Stops at the first attribute with a non-null LOV; a type with no attributes gives false.
    for (IDefinitionAttribute attr : mDefinitionAttributes) {
      if (attr.getLov()!=null) {
        return true;
      }
    }
    return false;
  }

  public boolean hasMandatory() {
    for (IDefinitionAttribute attr : mDefinitionAttributes) {
      if (attr.isMandatory()) {
        return true;
      }
    }
    return false;
  }

  public void addDNAttribute(String pName) {
    // The name is resolved first, so an unknown name throws before anything is added and the DN
    // list stays unchanged.
    mDNAttributes.add(getDefinitionAttribute(pName));
  }

  public void setDNSeparator(String pDNSeparator) {
    mDNSeparator = pDNSeparator;
  }

  @Override
  public String toString() {
    // For example, type Address gives IComplexType_Address.
    return IComplexType.class.getSimpleName()+"_"+getUniqueName();
  }
  
  @Override
  public String getPrefixedUniqueName() {
    // For example, Address gives ComplexType.Address, which is the base of translation keys such
    // as ComplexType.Address.Label.
    return "ComplexType." + getUniqueName();
  }

}
