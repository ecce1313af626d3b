/*
 * Immutable value form of Validation that holds a constraint type, a name and an optional error
 * message. The constructor rejects a null type or name, and equals, hashCode and toString are
 * built only from these three fields. Two validations are therefore equal whenever their values
 * match.
 */
package com.drarara.mdm.api.rest.data.integration.results;

import com.drarara.mdm.core.domain.ValidationId;

import javax.annotation.Nullable;

final class AutoValue_Validation extends Validation {

  private final ValidationId.ConstraintType validationType;

  private final String validationName;

  @Nullable
  private final String validationErrorMessage;

  AutoValue_Validation(
      ValidationId.ConstraintType validationType, String validationName, @Nullable String validationErrorMessage) {
    // The null checks come before any assignment, so a bad argument fails construction and no
    // half-built instance escapes.
    if (validationType == null) {
      throw new NullPointerException("Null validationType");
    }
    this.validationType = validationType;
    if (validationName == null) {
      throw new NullPointerException("Null validationName");
    }
    this.validationName = validationName;
    this.validationErrorMessage = validationErrorMessage;
  }

  @Override
  public ValidationId.ConstraintType validationType() {
    return validationType;
  }

  @Override
  public String validationName() {
    return validationName;
  }

  @Nullable
  @Override
  public String validationErrorMessage() {
    return validationErrorMessage;
  }

  @Override
  public String toString() {
    return "Validation{"
        + "validationType=" + validationType + ", "
        + "validationName=" + validationName + ", "
        + "validationErrorMessage=" + validationErrorMessage
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any Validation is accepted, not just this class, so the comparison goes through the
    // accessors; the error message alone may be null on either side.
    if (o instanceof Validation) {
      Validation that = (Validation) o;
      return this.validationType.equals(that.validationType())
          && this.validationName.equals(that.validationName())
          && (this.validationErrorMessage == null ? that.validationErrorMessage() == null : this.validationErrorMessage.equals(that.validationErrorMessage()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XOR-ing in that field's hash, and
    // a null message adds 0; this stays consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= validationType.hashCode();
    h$ *= 1000003;
    h$ ^= validationName.hashCode();
    h$ *= 1000003;
    h$ ^= (validationErrorMessage == null) ? 0 : validationErrorMessage.hashCode();
    return h$;
  }

}
