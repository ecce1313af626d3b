/*
 * Adds validation settings to an atomic attribute: where the list-of-values and mandatory checks
 * run, and the message shown when the mandatory check fails. Both scopes start at PRE_CONSO.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class AtomicAttribute  extends AbstractAtomicAttribute {
  
  
  /**
   * Validation scope for the LOV.
   */
  protected ValidationScopeType lovValidationScope = ValidationScopeType.PRE_CONSO;
  /**
   * Message to display when mandatory check rule fails. 
   */
  protected String mandatoryValidationLabel;
  /**
   * Validation scope for the mandatory check.
   */
  protected ValidationScopeType mandatoryValidationScope = ValidationScopeType.PRE_CONSO;
  
  @NotNull
  public ValidationScopeType getLovValidationScope() {
    return lovValidationScope;
  }
  
  public void setLovValidationScope(@Nonnull ValidationScopeType lovValidationScope) {
    this.lovValidationScope = lovValidationScope;
  }
  
  @NotNull
  public String getMandatoryValidationLabel() {
    return mandatoryValidationLabel;
  }
  
  public void setMandatoryValidationLabel(@Nonnull String mandatoryValidationLabel) {
    this.mandatoryValidationLabel = mandatoryValidationLabel;
  }
  
  @NotNull
  public ValidationScopeType getMandatoryValidationScope() {
    return mandatoryValidationScope;
  }
  
  public void setMandatoryValidationScope(@Nonnull ValidationScopeType mandatoryValidationScope) {
    this.mandatoryValidationScope = mandatoryValidationScope;
  }

}
