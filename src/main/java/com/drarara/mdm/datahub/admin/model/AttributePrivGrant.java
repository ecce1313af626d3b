/*
 * Pairs one attribute, written as its identifier, with the access level granted on it.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AttributePrivGrant{
  
  /**
   * Defines the access right given to the attribute.
   */
  protected AttributeAccessType accessType;
  /**
   * Link to the attribute.
   */
  protected AbstractAttribute attribute;
  
  /**
   * The access type has no default and is not required, so a grant may carry a null level. The
   * attribute, by contrast, is marked required.
   */
  @Nullable
  public AttributeAccessType getAccessType() {
    return accessType;
  }
  
  public void setAccessType(AttributeAccessType accessType) {
    this.accessType = accessType;
  }
  
  @JsonIdentityReference(alwaysAsId = true)
  @NotNull
  public AbstractAttribute getAttribute() {
    return attribute;
  }
  
  public void setAttribute(@Nonnull AbstractAttribute attribute) {
    this.attribute = attribute;
  }
  
}
