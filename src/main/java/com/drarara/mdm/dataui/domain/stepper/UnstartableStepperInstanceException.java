package com.drarara.mdm.dataui.domain.stepper;

/**
 * Thrown when a stepper instance cannot be started, e.g. when none of the records to edit could
 * be checked out.
 */
public class UnstartableStepperInstanceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnstartableStepperInstanceException(final String message) {
		super(message);
	}
}
