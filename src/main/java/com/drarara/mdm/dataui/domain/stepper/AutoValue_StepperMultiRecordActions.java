/*
 * Groups the stepper's start action with its root action set as an immutable value that is created
 * through the Builder and requires both parts. build reports any part that was never set, the
 * setters reject null outright, and toBuilder returns a builder seeded with an existing value so
 * one part can be replaced without touching the original.
 */
package com.drarara.mdm.dataui.domain.stepper;

final class AutoValue_StepperMultiRecordActions extends StepperMultiRecordActions {

  private final StepperStartConfig.StepperStartAction startAction;

  private final StepperRootActionSet rootActionSet;

  /**
   * No null checks here; build has already ensured both arguments are present.
   */
  private AutoValue_StepperMultiRecordActions(
      StepperStartConfig.StepperStartAction startAction,
      StepperRootActionSet rootActionSet) {
    this.startAction = startAction;
    this.rootActionSet = rootActionSet;
  }

  @Override
  public StepperStartConfig.StepperStartAction startAction() {
    return startAction;
  }

  @Override
  public StepperRootActionSet rootActionSet() {
    return rootActionSet;
  }

  @Override
  public String toString() {
    return "StepperMultiRecordActions{"
        + "startAction=" + startAction + ", "
        + "rootActionSet=" + rootActionSet
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StepperMultiRecordActions) {
      StepperMultiRecordActions that = (StepperMultiRecordActions) o;
      // Both fields are non-null by construction, so they are compared directly; any
      // StepperMultiRecordActions implementation with equal parts matches.
      return this.startAction.equals(that.startAction())
          && this.rootActionSet.equals(that.rootActionSet());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the two hashes with multiply-by-1000003 and XOR in the field order of equals, so equal
    // values give equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.startAction.hashCode();
    h$ *= 1000003;
    h$ ^= this.rootActionSet.hashCode();
    return h$;
  }

  @Override
  public StepperMultiRecordActions.Builder toBuilder() {
    return new AutoValue_StepperMultiRecordActions.Builder(this);
  }

  static final class Builder extends StepperMultiRecordActions.Builder {
    private StepperStartConfig.StepperStartAction startAction;
    private StepperRootActionSet rootActionSet;
    Builder() {
    }
    /**
     * Seeds both fields from the source, so build succeeds at once unless a setter is later called
     * with null, which throws.
     */
    private Builder(StepperMultiRecordActions source) {
      this.startAction = source.startAction();
      this.rootActionSet = source.rootActionSet();
    }
    @Override
    public StepperMultiRecordActions.Builder startAction(StepperStartConfig.StepperStartAction startAction) {
      if (startAction == null) {
        throw new NullPointerException("Null startAction");
      }
      this.startAction = startAction;
      return this;
    }
    @Override
    public StepperMultiRecordActions.Builder rootActionSet(StepperRootActionSet rootActionSet) {
      if (rootActionSet == null) {
        throw new NullPointerException("Null rootActionSet");
      }
      this.rootActionSet = rootActionSet;
      return this;
    }
    @Override
    public StepperMultiRecordActions build() {
      // For example, a builder on which only startAction was set fails with Missing required
      // properties: rootActionSet.
      if (this.startAction == null
          || this.rootActionSet == null) {
        StringBuilder missing = new StringBuilder();
        if (this.startAction == null) {
          missing.append(" startAction");
        }
        if (this.rootActionSet == null) {
          missing.append(" rootActionSet");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StepperMultiRecordActions(
          this.startAction,
          this.rootActionSet);
    }
  }

}
