/*
 * Immutable AutoValue naming a validation, by id and entity name, that a form step runs on data
 * change, on form open or both, as its two flags say. Every property must be given to the builder,
 * or build throws IllegalStateException.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.core.domain.ValidationId;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class FormStepValidation {

  public abstract boolean isExecutedOnDataChange();
  public abstract boolean isExecutedOnFormOpen();
  public abstract ValidationId getValidationId();
  public abstract String getEntityName();

  public static Builder builder() {
    return new AutoValue_FormStepValidation.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder executedOnDataChange(boolean executedOnDataChange);
    public abstract Builder executedOnFormOpen(boolean executedOnFormOpen);
    public abstract Builder validationId(ValidationId validationId);
    public abstract Builder entityName(String entityName);
    public abstract FormStepValidation build();
  }
}
