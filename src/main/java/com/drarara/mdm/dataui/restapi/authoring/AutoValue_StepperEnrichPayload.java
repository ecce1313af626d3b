/*
 * Describes an enrichment request as an immutable value: a required trigger, plus optional step
 * data and an optional set of field names. The nested Builder rejects a null trigger at once, and
 * build fails if no trigger was set. As a result, trigger is non-null in every instance, while the
 * other two fields may be null.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;

import java.util.Set;

import javax.annotation.Nullable;

final class AutoValue_StepperEnrichPayload extends StepperEnrichPayload {

  private final EnricherTrigger trigger;

  private final @Nullable AuthoringFormChangedData stepData;

  /**
   * Equality follows Set.equals, so the same names in any order compare equal; null compares equal
   * only to null.
   */
  private final @Nullable Set<String> fieldNames;

  private AutoValue_StepperEnrichPayload(
      EnricherTrigger trigger,
      @Nullable AuthoringFormChangedData stepData,
      @Nullable Set<String> fieldNames) {
    this.trigger = trigger;
    this.stepData = stepData;
    this.fieldNames = fieldNames;
  }

  @Override
  public EnricherTrigger trigger() {
    return trigger;
  }

  @Nullable
  @Override
  public AuthoringFormChangedData stepData() {
    return stepData;
  }

  @Nullable
  @Override
  public Set<String> fieldNames() {
    return fieldNames;
  }

  @Override
  public String toString() {
    return "StepperEnrichPayload{"
        + "trigger=" + trigger + ", "
        + "stepData=" + stepData + ", "
        + "fieldNames=" + fieldNames
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StepperEnrichPayload) {
      StepperEnrichPayload that = (StepperEnrichPayload) o;
      // trigger is dereferenced without a null check because build ensures it is set; the other
      // two fields use the null-safe form.
      return this.trigger.equals(that.trigger())
          && (this.stepData == null ? that.stepData() == null : this.stepData.equals(that.stepData()))
          && (this.fieldNames == null ? that.fieldNames() == null : this.fieldNames.equals(that.fieldNames()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The trigger hash enters first, after one multiply; a null stepData or fieldNames contributes
    // 0 in its round.
    h$ ^= this.trigger.hashCode();
    h$ *= 1000003;
    h$ ^= (stepData == null) ? 0 : this.stepData.hashCode();
    h$ *= 1000003;
    h$ ^= (fieldNames == null) ? 0 : this.fieldNames.hashCode();
    return h$;
  }

  static final class Builder extends StepperEnrichPayload.Builder {
    private EnricherTrigger trigger;
    private @Nullable AuthoringFormChangedData stepData;
    private @Nullable Set<String> fieldNames;
    Builder() {
    }
    @Override
    public StepperEnrichPayload.Builder trigger(EnricherTrigger trigger) {
      // Rejects null here, so the missing check in build can only fire when trigger was never set.
      if (trigger == null) {
        throw new NullPointerException("Null trigger");
      }
      this.trigger = trigger;
      return this;
    }
    @Override
    public StepperEnrichPayload.Builder stepData(@Nullable AuthoringFormChangedData stepData) {
      this.stepData = stepData;
      return this;
    }
    /**
     * An empty set and null are kept distinct, and equals does not treat them as equal.
     */
    @Override
    public StepperEnrichPayload.Builder fieldNames(@Nullable Set<String> fieldNames) {
      this.fieldNames = fieldNames;
      return this;
    }
    @Override
    public StepperEnrichPayload build() {
      // With no trigger set, the message becomes "Missing required properties: trigger".
      String missing = "";
      if (this.trigger == null) {
        missing += " trigger";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StepperEnrichPayload(
          this.trigger,
          this.stepData,
          this.fieldNames);
    }
  }

}
