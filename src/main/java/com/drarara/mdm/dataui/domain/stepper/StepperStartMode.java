package com.drarara.mdm.dataui.domain.stepper;

/**
 * How a stepper was started: creating one record, editing one record, or on several records.
 */
public enum StepperStartMode {
  SINGLE_CREATE(true),
  SINGLE_EDIT(true),
  SINGLE_COPY(true),
  MULTI_RECORDS(false);

  /**
   * True when the stepper goes straight into the single record: its root level (the list of the
   * authored records) is never shown. In multi-record mode the user sees that list.
   */
  public final boolean rootLevelSkipped;

  StepperStartMode(boolean rootLevelSkipped) {
    this.rootLevelSkipped = rootLevelSkipped;
  }
}
