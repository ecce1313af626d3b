/*
 * Validation configuration held in WorkflowTransition's validations list. Its one added setting,
 * onTransitionCompleted, defaults to SKIP rather than BLOCK or WARN.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class WorkflowTransitionValidation extends AbstractValidationConfiguration {
  protected ValidationBehavior onTransitionCompleted = ValidationBehavior.SKIP;

  /** Behaviour when this validation fails on completing the transition. */
  @NotNull
  public ValidationBehavior getOnTransitionCompleted() {
    return onTransitionCompleted;
  }

  public void setOnTransitionCompleted(@Nonnull ValidationBehavior onTransitionCompleted) {
    this.onTransitionCompleted = onTransitionCompleted;
  }
}
