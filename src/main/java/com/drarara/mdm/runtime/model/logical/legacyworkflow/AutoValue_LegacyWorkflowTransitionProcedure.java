/*
 * Holds an immutable pair of non-null strings, a trigger type and a semqlExpression, for a
 * workflow transition procedure. Instances come only from the nested Builder: its setters reject
 * null, and build() refuses to run until both values are set. equals and hashCode cover both
 * strings, so instances behave as values.
 */
package com.drarara.mdm.runtime.model.logical.legacyworkflow;

final class AutoValue_LegacyWorkflowTransitionProcedure extends LegacyWorkflowTransitionProcedure {

  private final String triggerType;

  private final String semqlExpression;

  /**
   * Does no checks of its own; it relies on Builder.build() to have validated both arguments.
   */
  private AutoValue_LegacyWorkflowTransitionProcedure(
      String triggerType,
      String semqlExpression) {
    this.triggerType = triggerType;
    this.semqlExpression = semqlExpression;
  }

  @Override
  public String getTriggerType() {
    return triggerType;
  }

  @Override
  public String getSemqlExpression() {
    return semqlExpression;
  }

  @Override
  public String toString() {
    return "LegacyWorkflowTransitionProcedure{"
        + "triggerType=" + triggerType + ", "
        + "semqlExpression=" + semqlExpression
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LegacyWorkflowTransitionProcedure) {
      LegacyWorkflowTransitionProcedure that = (LegacyWorkflowTransitionProcedure) o;
      // Needs no null checks, because build() guarantees that both fields are non-null.
      return this.triggerType.equals(that.getTriggerType())
          && this.semqlExpression.equals(that.getSemqlExpression());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each string's hash in turn, matching the fields that
    // equals compares.
    int h = 1;
    h *= 1000003;
    h ^= this.triggerType.hashCode();
    h *= 1000003;
    h ^= this.semqlExpression.hashCode();
    return h;
  }

  static final class Builder extends LegacyWorkflowTransitionProcedure.Builder {
    private String triggerType;
    private String semqlExpression;
    @Override
    public LegacyWorkflowTransitionProcedure.Builder triggerType(String triggerType) {
      if (triggerType == null) {
        throw new NullPointerException("Null triggerType");
      }
      this.triggerType = triggerType;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionProcedure.Builder semqlExpression(String semqlExpression) {
      if (semqlExpression == null) {
        throw new NullPointerException("Null semqlExpression");
      }
      this.semqlExpression = semqlExpression;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionProcedure build() {
      // Both fields start as null and the setters never store null, so a null here can only mean
      // that its setter was never called.
      if (this.triggerType == null
          || this.semqlExpression == null) {
        StringBuilder missing = new StringBuilder();
        if (this.triggerType == null) {
          missing.append(" triggerType");
        }
        if (this.semqlExpression == null) {
          missing.append(" semqlExpression");
        }
        // For example, a builder given only triggerType fails with Missing required properties:
        // semqlExpression.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LegacyWorkflowTransitionProcedure(
          this.triggerType,
          this.semqlExpression);
    }
  }

}
