/*
 * Holds an immutable record of one form-step validation: the validation id, the entity name, and
 * two flags saying whether it runs when data changes and when the form opens. Instances come only
 * from the nested Builder, whose build checks that all four properties were supplied before it
 * calls the private constructor. Equality and hashing cover all four values, so records with the
 * same values act as the same key in hashed collections.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.core.domain.ValidationId;

final class AutoValue_FormStepValidation extends FormStepValidation {

  private final boolean executedOnDataChange;

  private final boolean executedOnFormOpen;

  private final ValidationId validationId;

  private final String entityName;

  /**
   * Private, so Builder.build is the only caller; its checks are what let equals and hashCode
   * dereference validationId and entityName without null guards.
   */
  private AutoValue_FormStepValidation(
      boolean executedOnDataChange,
      boolean executedOnFormOpen,
      ValidationId validationId,
      String entityName) {
    this.executedOnDataChange = executedOnDataChange;
    this.executedOnFormOpen = executedOnFormOpen;
    this.validationId = validationId;
    this.entityName = entityName;
  }

  @Override
  public boolean isExecutedOnDataChange() {
    return executedOnDataChange;
  }

  @Override
  public boolean isExecutedOnFormOpen() {
    return executedOnFormOpen;
  }

  @Override
  public ValidationId getValidationId() {
    return validationId;
  }

  @Override
  public String getEntityName() {
    return entityName;
  }

  @Override
  public String toString() {
    return "FormStepValidation{"
        + "executedOnDataChange=" + executedOnDataChange + ", "
        + "executedOnFormOpen=" + executedOnFormOpen + ", "
        + "validationId=" + validationId + ", "
        + "entityName=" + entityName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormStepValidation) {
      FormStepValidation that = (FormStepValidation) o;
      // Reads the other side through its accessors rather than its fields, so any
      // FormStepValidation with the same four values compares equal, not only instances of this
      // class.
      return this.executedOnDataChange == that.isExecutedOnDataChange()
          && this.executedOnFormOpen == that.isExecutedOnFormOpen()
          && this.validationId.equals(that.getValidationId())
          && this.entityName.equals(that.getEntityName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in declaration order, multiplies by 1000003 and then XORs
    // in that property's hash; int overflow simply wraps. Booleans contribute 1231 for true and
    // 1237 for false, the values Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= executedOnDataChange ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= executedOnFormOpen ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= validationId.hashCode();
    h$ *= 1000003;
    h$ ^= entityName.hashCode();
    return h$;
  }

  static final class Builder extends FormStepValidation.Builder {
    private boolean executedOnDataChange;
    private boolean executedOnFormOpen;
    private ValidationId validationId;
    private String entityName;
    /**
     * Bit 1 records that executedOnDataChange was called and bit 2 that executedOnFormOpen was
     * called; primitive booleans default to false, so without these bits an unset flag could not
     * be told apart from an explicit false.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public FormStepValidation.Builder executedOnDataChange(boolean executedOnDataChange) {
      this.executedOnDataChange = executedOnDataChange;
      // OR makes repeated calls harmless: the last value wins and the bit stays set.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public FormStepValidation.Builder executedOnFormOpen(boolean executedOnFormOpen) {
      this.executedOnFormOpen = executedOnFormOpen;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public FormStepValidation.Builder validationId(ValidationId validationId) {
      if (validationId == null) {
        throw new NullPointerException("Null validationId");
      }
      this.validationId = validationId;
      return this;
    }
    @Override
    public FormStepValidation.Builder entityName(String entityName) {
      if (entityName == null) {
        throw new NullPointerException("Null entityName");
      }
      this.entityName = entityName;
      return this;
    }
    @Override
    public FormStepValidation build() {
      // A value of 3 means both flag bits are set. Example: calling only executedOnDataChange and
      // validationId leaves set$0 at 1 and entityName null, so the exception reads "Missing
      // required properties: executedOnFormOpen entityName".
      if (set$0 != 3
          || validationId == null
          || entityName == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" executedOnDataChange");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" executedOnFormOpen");
        }
        if (validationId == null) {
          missing.append(" validationId");
        }
        if (entityName == null) {
          missing.append(" entityName");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FormStepValidation(
          executedOnDataChange,
          executedOnFormOpen,
          validationId,
          entityName);
    }
  }

}
