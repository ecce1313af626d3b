package com.drarara.mdm.dataui.domain.stepper;

/**
 * How a stepper was started: creating one record, editing one record, or on several records.
 */
public enum StepperStartMode {
  SINGLE_CREATE,
  SINGLE_EDIT,
  SINGLE_COPY,
  MULTI_RECORDS
}
