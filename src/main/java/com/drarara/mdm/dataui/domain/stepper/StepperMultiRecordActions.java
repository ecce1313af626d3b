package com.drarara.mdm.dataui.domain.stepper;

import com.google.auto.value.AutoValue;

/**
 * The multi-record start of a stepper: the action it opens with and the actions offered on its root records.
 */
@AutoValue
public abstract class StepperMultiRecordActions {

  public abstract StepperStartConfig.StepperStartAction startAction();
  public abstract StepperRootActionSet rootActionSet();

  public abstract Builder toBuilder();

  public static Builder builder() {
    return new AutoValue_StepperMultiRecordActions.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder startAction(StepperStartConfig.StepperStartAction startAction);
    public abstract Builder rootActionSet(StepperRootActionSet rootActionSet);
    public abstract StepperMultiRecordActions build();
  }
}

