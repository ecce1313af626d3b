/*
 * Signals a missing entity action; the child class it records is the AbstractEntityAction base
 * type.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.AbstractEntityAction;

public class NoSuchEntityActionException extends AbstractNoSuchElementException {

	public NoSuchEntityActionException(Object parent, String name) {
		super(parent, AbstractEntityAction.class, name);
	}
}
