package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class WorkflowTransitionProcedureArgBinding {
  /**
   * Zero-based by default. For example, 2 binds the value to the third array slot; arguments that
   * are not arrays keep 0.
   */
  protected int arrayArgumentBindingIndex = 0;
  /**
   * Null when the binding supplies no expression.
   */
  protected String semQlExpression;

  protected FunctionArgument argument;

  /**
   * For array values, position in the array of the argument.
   */
  public int getArrayArgumentBindingIndex() {
    return arrayArgumentBindingIndex;
  }

  public void setArrayArgumentBindingIndex(int arrayArgumentBindingIndex) {
    this.arrayArgumentBindingIndex = arrayArgumentBindingIndex;
  }

  /**
   * SemQL expression returning the value to pass to the procedure when launching it.
   */
  @Nullable
  public String getSemQlExpression() {
    return semQlExpression;
  }

  public void setSemQlExpression(String semQlExpression) {
    this.semQlExpression = semQlExpression;
  }

  /** Procedure destination argument. */
  @JsonIdentityReference(alwaysAsId = true)
  @NotNull
  public FunctionArgument getArgument() {
    return argument;
  }

  public void setArgument(@Nonnull FunctionArgument argument) {
    this.argument = argument;
  }
}
