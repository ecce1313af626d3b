/*
 * Holds an immutable enricher binding: an IEnricher plus three flags for running it on button
 * click, on data change and on form open. Only the nested Builder creates instances; it rejects a
 * null enricher at once and records each flag setter call in a bitmask. build() needs all three
 * flag bits (value 7) and the enricher, and otherwise throws IllegalStateException naming every
 * missing property. equals compares the four values against any FormStepEnricher, and hashCode
 * combines them by multiplying by 1000003 and XOR-ing each field in turn.
 */
package com.drarara.mdm.runtime.model.logical;

final class AutoValue_FormStepEnricher extends FormStepEnricher {

  private final boolean executedOnButtonClick;

  private final boolean executedOnDataChange;

  private final boolean executedOnFormOpen;

  private final IEnricher enricher;

  /**
   * Private; build() has already made sure enricher is non-null, and equals and hashCode depend on
   * that.
   */
  private AutoValue_FormStepEnricher(
      boolean executedOnButtonClick,
      boolean executedOnDataChange,
      boolean executedOnFormOpen,
      IEnricher enricher) {
    this.executedOnButtonClick = executedOnButtonClick;
    this.executedOnDataChange = executedOnDataChange;
    this.executedOnFormOpen = executedOnFormOpen;
    this.enricher = enricher;
  }

  @Override
  public boolean isExecutedOnButtonClick() {
    return executedOnButtonClick;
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
  public IEnricher getEnricher() {
    return enricher;
  }

  @Override
  public String toString() {
    return "FormStepEnricher{"
        + "executedOnButtonClick=" + executedOnButtonClick + ", "
        + "executedOnDataChange=" + executedOnDataChange + ", "
        + "executedOnFormOpen=" + executedOnFormOpen + ", "
        + "enricher=" + enricher
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormStepEnricher) {
      FormStepEnricher that = (FormStepEnricher) o;
      // Each flag is compared on its own, so a binding that runs on several events equals only one
      // with exactly the same combination and an equal enricher.
      return (this.executedOnButtonClick == that.isExecutedOnButtonClick())
           && (this.executedOnDataChange == that.isExecutedOnDataChange())
           && (this.executedOnFormOpen == that.isExecutedOnFormOpen())
           && (this.enricher.equals(that.getEnricher()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= executedOnButtonClick ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= executedOnDataChange ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= executedOnFormOpen ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= enricher.hashCode();
    return h$;
  }

  static final class Builder extends FormStepEnricher.Builder {
    private boolean executedOnButtonClick;
    private boolean executedOnDataChange;
    private boolean executedOnFormOpen;
    private IEnricher enricher;
    /**
     * Bits 1, 2 and 4 stand for the click, data-change and form-open flags. false is a valid flag
     * value, so the bit, not the field, shows whether the setter ran.
     */
    private byte set$0;
    @Override
    public FormStepEnricher.Builder executedOnButtonClick(boolean executedOnButtonClick) {
      this.executedOnButtonClick = executedOnButtonClick;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public FormStepEnricher.Builder executedOnDataChange(boolean executedOnDataChange) {
      this.executedOnDataChange = executedOnDataChange;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public FormStepEnricher.Builder executedOnFormOpen(boolean executedOnFormOpen) {
      this.executedOnFormOpen = executedOnFormOpen;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public FormStepEnricher.Builder enricher(IEnricher enricher) {
      if (enricher == null) {
        throw new NullPointerException("Null enricher");
      }
      this.enricher = enricher;
      return this;
    }
    @Override
    public FormStepEnricher build() {
      if (set$0 != 7
          || this.enricher == null) {
        // Example: if only executedOnFormOpen and enricher were called, set$0 is 4, so the message
        // reads "Missing required properties: executedOnButtonClick executedOnDataChange".
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" executedOnButtonClick");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" executedOnDataChange");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" executedOnFormOpen");
        }
        if (this.enricher == null) {
          missing.append(" enricher");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FormStepEnricher(
          this.executedOnButtonClick,
          this.executedOnDataChange,
          this.executedOnFormOpen,
          this.enricher);
    }
  }

}
