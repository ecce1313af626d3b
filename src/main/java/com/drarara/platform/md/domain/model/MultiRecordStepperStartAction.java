/*
 * Enumerates the four ways a multi-record stepper can start.
 */
package com.drarara.platform.md.domain.model;

public enum MultiRecordStepperStartAction {

	CREATE,
	DISPLAY_ROOT,
	EDIT,	
	IMPORT

}
