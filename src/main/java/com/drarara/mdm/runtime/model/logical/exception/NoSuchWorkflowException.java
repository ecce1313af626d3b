/*
 * Signals a missing human workflow, recorded as IHumanWorkflow together with the requested name
 * and the parent.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;

public class NoSuchWorkflowException extends AbstractNoSuchElementException {

	public NoSuchWorkflowException(Object parent, String name) {
		super(parent, IHumanWorkflow.class, name);
	}
}
