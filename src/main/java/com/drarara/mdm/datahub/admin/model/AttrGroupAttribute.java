/*
 * Wraps one attribute reference as a member of an attribute group. The attribute is written as its
 * identifier only and must be set to pass validation.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class AttrGroupAttribute {
  
  /**
   * Link to the attribute.
   */
  protected AbstractAttribute abstractAttribute;
  
  @JsonIdentityReference(alwaysAsId = true)
  @NotNull
  public AbstractAttribute getAbstractAttribute() {
    return abstractAttribute;
  }
  
  public void setAbstractAttribute(@Nonnull AbstractAttribute abstractAttribute) {
    this.abstractAttribute = abstractAttribute;
  }

}
