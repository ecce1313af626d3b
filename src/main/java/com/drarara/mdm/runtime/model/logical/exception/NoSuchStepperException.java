/*
 * Signals that the parent has no Stepper with the requested name, which the message reports.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.Stepper;

public class NoSuchStepperException extends AbstractNoSuchElementException {

	public NoSuchStepperException(Object parent, String name) {
		super(parent, Stepper.class, name);
	}
}
