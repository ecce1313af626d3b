package com.drarara.mdm.dataui.domain.stepper;

/**
 * Whether a stepper level creates its record or edits an existing one.
 */
public enum StepperLevelStartMode {
  CREATE,
  EDIT
}
