/*
 * Immutable pair of a required ValidationId and an error message that may be null. Instances come
 * straight from the package-private constructor, which rejects a null id; equals and hashCode both
 * handle a null message.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.mdm.core.domain.ValidationId;

import javax.annotation.Nullable;

final class AutoValue_FormReevaluationResult_ExecutedFormValidation extends FormReevaluationResult.ExecutedFormValidation {

  private final ValidationId validationId;

  @Nullable
  private final String validationErrorMessage;

  /**
   * With no builder in this class, the null check for the id lives here; a null message is
   * accepted and stored as it is.
   */
  AutoValue_FormReevaluationResult_ExecutedFormValidation(
      ValidationId validationId,
      @Nullable String validationErrorMessage) {
    if (validationId == null) {
      throw new NullPointerException("Null validationId");
    }
    this.validationId = validationId;
    this.validationErrorMessage = validationErrorMessage;
  }

  @Override
  public ValidationId getValidationId() {
    return validationId;
  }

  @Nullable
  @Override
  public String getValidationErrorMessage() {
    return validationErrorMessage;
  }

  @Override
  public String toString() {
    return "ExecutedFormValidation{"
        + "validationId=" + validationId + ", "
        + "validationErrorMessage=" + validationErrorMessage
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormReevaluationResult.ExecutedFormValidation) {
      FormReevaluationResult.ExecutedFormValidation that = (FormReevaluationResult.ExecutedFormValidation) o;
      // Two null messages match, a null and a non-null message do not, and otherwise String.equals
      // decides.
      return (this.validationId.equals(that.getValidationId()))
          && (this.validationErrorMessage == null ? that.getValidationErrorMessage() == null : this.validationErrorMessage.equals(that.getValidationErrorMessage()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.validationId.hashCode();
    h$ *= 1000003;
    // A null message contributes 0, which keeps hashCode defined and consistent with equals
    // treating two null messages as equal.
    h$ ^= (validationErrorMessage == null) ? 0 : this.validationErrorMessage.hashCode();
    return h$;
  }

}
