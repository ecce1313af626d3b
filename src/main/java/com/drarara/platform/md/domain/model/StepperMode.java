/*
 * Three Stepper modes: multi-record, or single-record create or edit.
 */
package com.drarara.platform.md.domain.model;

@SuppressWarnings("all")
public enum StepperMode {
	MULTI_RECORD,
	SINGLE_RECORD_CREATE,
	SINGLE_RECORD_EDIT;

}
