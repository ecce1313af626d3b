/*
 * Pairs a step trigger event with an enricher name in an immutable value. The nested Builder
 * collects both, rejects null at each setter, and then checks in build() that neither is missing.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

final class AutoValue_StepEnricherTrigger extends StepEnricherTrigger {

  private final StepTriggerType event;

  private final String enricher;

  private AutoValue_StepEnricherTrigger(
      StepTriggerType event,
      String enricher) {
    this.event = event;
    this.enricher = enricher;
  }

  @Override
  public StepTriggerType getEvent() {
    return event;
  }

  @Override
  public String getEnricher() {
    return enricher;
  }

  @Override
  public String toString() {
    return "StepEnricherTrigger{"
        + "event=" + event + ", "
        + "enricher=" + enricher
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StepEnricherTrigger) {
      StepEnricherTrigger that = (StepEnricherTrigger) o;
      // The enricher is compared with String.equals, so names differing only in letter case are
      // not equal.
      return this.event.equals(that.getEvent())
          && this.enricher.equals(that.getEnricher());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before XORing in each field's hash, in the same order that equals
    // uses, so equal triggers hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= event.hashCode();
    h$ *= 1000003;
    h$ ^= enricher.hashCode();
    return h$;
  }

  static final class Builder extends StepEnricherTrigger.Builder {
    private StepTriggerType event;
    private String enricher;
    Builder() {
    }
    @Override
    public StepEnricherTrigger.Builder event(StepTriggerType event) {
      if (event == null) {
        throw new NullPointerException("Null event");
      }
      this.event = event;
      return this;
    }
    @Override
    public StepEnricherTrigger.Builder enricher(String enricher) {
      if (enricher == null) {
        throw new NullPointerException("Null enricher");
      }
      this.enricher = enricher;
      return this;
    }
    @Override
    public StepEnricherTrigger build() {
      // If both values are unset, the message is "Missing required properties: event enricher",
      // listing them in the order checked.
      if (this.event == null
          || this.enricher == null) {
        StringBuilder missing = new StringBuilder();
        if (this.event == null) {
          missing.append(" event");
        }
        if (this.enricher == null) {
          missing.append(" enricher");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StepEnricherTrigger(
          this.event,
          this.enricher);
    }
  }

}
