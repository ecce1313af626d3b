/*
 * Signals that a parent has no ActionSet with the given name, which is reported in the message.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.ActionSet;

public class NoSuchActionSetException extends AbstractNoSuchElementException {

	public NoSuchActionSetException(Object parent, String name) {
		super(parent, ActionSet.class, name);
	}
}
