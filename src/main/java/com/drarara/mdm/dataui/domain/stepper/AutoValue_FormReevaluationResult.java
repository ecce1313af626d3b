/*
 * Concrete immutable holder behind FormReevaluationResult, pairing an updated DataMap with a list
 * of ExecutedFormValidation entries. Its Builder rejects null for either property at the setter,
 * and build() checks that both were set before calling the private constructor. equals and
 * hashCode use both fields, and list equality depends on element order.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.mdm.datahub.dataaccess.DataMap;

import java.util.List;

final class AutoValue_FormReevaluationResult extends FormReevaluationResult {

  private final DataMap updatedData;

  /**
   * Stored as the reference handed to the builder, not copied, so a mutable list changed
   * afterwards alters this result too.
   */
  private final List<ExecutedFormValidation> executedValidations;

  private AutoValue_FormReevaluationResult(
      DataMap updatedData,
      List<ExecutedFormValidation> executedValidations) {
    this.updatedData = updatedData;
    this.executedValidations = executedValidations;
  }

  @Override
  public DataMap getUpdatedData() {
    return updatedData;
  }

  @Override
  public List<ExecutedFormValidation> getExecutedValidations() {
    return executedValidations;
  }

  @Override
  public String toString() {
    return "FormReevaluationResult{"
        + "updatedData=" + updatedData + ", "
        + "executedValidations=" + executedValidations
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormReevaluationResult) {
      FormReevaluationResult that = (FormReevaluationResult) o;
      // List.equals compares element by element in order, so the same validations in a different
      // order make two results unequal.
      return (this.updatedData.equals(that.getUpdatedData()))
          && (this.executedValidations.equals(that.getExecutedValidations()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds updatedData and then executedValidations into the hash with the 1000003 multiplier;
    // the fields match those in equals, so equal results hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.updatedData.hashCode();
    h$ *= 1000003;
    h$ ^= this.executedValidations.hashCode();
    return h$;
  }

  static final class Builder extends FormReevaluationResult.Builder {
    private DataMap updatedData;
    private List<ExecutedFormValidation> executedValidations;
    Builder() {
    }
    @Override
    public FormReevaluationResult.Builder updatedData(DataMap updatedData) {
      if (updatedData == null) {
        throw new NullPointerException("Null updatedData");
      }
      this.updatedData = updatedData;
      return this;
    }
    @Override
    public FormReevaluationResult.Builder executedValidations(List<ExecutedFormValidation> executedValidations) {
      // An empty list passes this check and only null is rejected, so a result with no validations
      // needs an empty list rather than null.
      if (executedValidations == null) {
        throw new NullPointerException("Null executedValidations");
      }
      this.executedValidations = executedValidations;
      return this;
    }
    @Override
    public FormReevaluationResult build() {
      // Neither field has a default; setting only updatedData makes build() throw
      // IllegalStateException with "Missing required properties: executedValidations".
      if (this.updatedData == null
          || this.executedValidations == null) {
        StringBuilder missing = new StringBuilder();
        if (this.updatedData == null) {
          missing.append(" updatedData");
        }
        if (this.executedValidations == null) {
          missing.append(" executedValidations");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FormReevaluationResult(
          this.updatedData,
          this.executedValidations);
    }
  }

}
