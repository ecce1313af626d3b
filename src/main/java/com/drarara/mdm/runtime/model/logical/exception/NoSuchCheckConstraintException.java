/*
 * Signals that a parent has no check constraint with the given name; the recorded child class is
 * ICheckConstraint.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.ICheckConstraint;

public class NoSuchCheckConstraintException extends AbstractNoSuchElementException {

	public NoSuchCheckConstraintException(Object parent, String name) {
		super(parent, ICheckConstraint.class, name);
	}
}
