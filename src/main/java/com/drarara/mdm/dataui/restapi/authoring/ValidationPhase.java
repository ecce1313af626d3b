package com.drarara.mdm.dataui.restapi.authoring;

/**
 * When a stepper validation ran: on leaving a step, or on finishing the stepper.
 */
public enum ValidationPhase {
	STEP_EXIT,
	STEPPER_FINISH
}
