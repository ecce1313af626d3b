/*
 * Immutable AutoValue pairing an enricher with the moments a form step runs it: on a button click,
 * on data change and on form open. All four properties must be given to the builder, or build
 * throws IllegalStateException.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class FormStepEnricher {

  public abstract boolean isExecutedOnButtonClick();
  public abstract boolean isExecutedOnDataChange();
  public abstract boolean isExecutedOnFormOpen();
  public abstract IEnricher getEnricher();

  public static Builder builder() {
    return new AutoValue_FormStepEnricher.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder executedOnButtonClick(boolean executedOnButtonClick);
    public abstract Builder executedOnDataChange(boolean executedOnDataChange);
    public abstract Builder executedOnFormOpen(boolean executedOnFormOpen);
    public abstract Builder enricher(IEnricher enricher);
    public abstract FormStepEnricher build();
  }
}
