/*
 * Named group of attributes, where each entry is a wrapper that points to one attribute by
 * reference.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.ArrayList;
import java.util.List;

public class AttributeGroup  extends ModelElement {
  
  /**
   * Attributes part of this group.
   */
  protected List<AttrGroupAttribute> attrGroupAttributes = new ArrayList<>();
  
  /**
   * Returns the live list, so changes made by callers alter the group.
   */
  public List<AttrGroupAttribute> getAttrGroupAttributes() {
    return attrGroupAttributes;
  }
  
  public void setAttrGroupAttributes(List<AttrGroupAttribute> attrGroupAttributes) {
    this.attrGroupAttributes = attrGroupAttributes;
  }
  
}
