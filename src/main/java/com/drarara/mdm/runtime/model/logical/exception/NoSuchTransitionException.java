/*
 * Signals that no IWorkflowTransition with the requested name exists in the parent element that
 * was searched.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;

public class NoSuchTransitionException extends AbstractNoSuchElementException {

	public NoSuchTransitionException(Object parent, String name) {
		super(parent, IWorkflowTransition.class, name);
	}
}
