/*
 * Atomic type that adds one required reference to a built-in type, written by Jackson as that
 * type's identity only and checked as non-null by bean validation.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class UserDefinedType extends AbstractAtomicType {

  protected BuiltInType builtInType;

  @JsonIdentityReference(alwaysAsId = true)
  @NotNull
  public BuiltInType getBuiltInType() {
    return builtInType;
  }

  public void setBuiltInType(@Nonnull BuiltInType builtInType) {
    this.builtInType = builtInType;
  }

}
