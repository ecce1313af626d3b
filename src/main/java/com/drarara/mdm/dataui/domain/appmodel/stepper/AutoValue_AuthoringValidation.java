/*
 * Implements AuthoringValidation as an immutable pair of a validation id and a set of related
 * field names. The nested Builder rejects a null id at once and copies the names into an
 * ImmutableSet. build refuses to create an instance while either property is unset. toBuilder
 * starts from an existing instance, which lets withRelatedFieldNames replace only the names.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.ValidationId;

import java.util.Set;

final class AutoValue_AuthoringValidation extends AuthoringValidation {

  private final ValidationId validationId;

  private final ImmutableSet<String> relatedFieldNames;

  /**
   * Private; it is only called from Builder.build, after its null checks.
   */
  private AutoValue_AuthoringValidation(
      ValidationId validationId,
      ImmutableSet<String> relatedFieldNames) {
    this.validationId = validationId;
    this.relatedFieldNames = relatedFieldNames;
  }

  @Override
  public ValidationId getValidationId() {
    return validationId;
  }

  @Override
  public ImmutableSet<String> getRelatedFieldNames() {
    return relatedFieldNames;
  }

  @Override
  public String toString() {
    return "AuthoringValidation{"
        + "validationId=" + validationId
        + ", relatedFieldNames=" + relatedFieldNames
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AuthoringValidation) {
      AuthoringValidation that = (AuthoringValidation) o;
      // Set equality ignores order, so names {a, b} equal {b, a}.
      return this.validationId.equals(that.getValidationId())
          && this.relatedFieldNames.equals(that.getRelatedFieldNames());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in the id's hash, then repeats this for the name set.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= validationId.hashCode();
    h$ *= 1000003;
    h$ ^= relatedFieldNames.hashCode();
    return h$;
  }

  @Override
  AuthoringValidation.Builder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends AuthoringValidation.Builder {
    private ValidationId validationId;
    private ImmutableSet<String> relatedFieldNames;
    Builder() {
    }
    /**
     * Copies both properties so that a single setter call can replace just one of them.
     */
    private Builder(AuthoringValidation source) {
      this.validationId = source.getValidationId();
      this.relatedFieldNames = source.getRelatedFieldNames();
    }
    @Override
    public AuthoringValidation.Builder validationId(ValidationId validationId) {
      if (validationId == null) {
        throw new NullPointerException("Null validationId");
      }
      this.validationId = validationId;
      return this;
    }
    @Override
    public AuthoringValidation.Builder relatedFieldNames(Set<String> relatedFieldNames) {
      // An empty set is accepted, and a null set fails inside ImmutableSet.copyOf. The caller's
      // set is copied, so changing it later does not affect the validation.
      this.relatedFieldNames = ImmutableSet.copyOf(relatedFieldNames);
      return this;
    }
    @Override
    public AuthoringValidation build() {
      if (this.validationId == null
          || this.relatedFieldNames == null) {
        // Example: a builder with only relatedFieldNames set throws 'Missing required properties:
        // validationId'.
        StringBuilder missing = new StringBuilder();
        if (this.validationId == null) {
          missing.append(" validationId");
        }
        if (this.relatedFieldNames == null) {
          missing.append(" relatedFieldNames");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AuthoringValidation(
          this.validationId,
          this.relatedFieldNames);
    }
  }

}
