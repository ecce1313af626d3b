package com.drarara.mdm.dataui.domain.stepper;

import java.util.UUID;

import com.google.auto.value.AutoValue;

/**
 * Identifies a stepper instance; the UUID is its key in the stepper instance tables.
 */
@AutoValue
public abstract class StepperInstanceId {

  public abstract UUID uuid();

  public static StepperInstanceId create(UUID uuid) {
    return new AutoValue_StepperInstanceId(uuid);
  }
}
