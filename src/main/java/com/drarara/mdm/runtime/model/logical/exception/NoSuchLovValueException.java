/*
 * Signals that no ILovValue with the given identifier exists in the parent that was searched.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.ILovValue;

public class NoSuchLovValueException extends AbstractNoSuchElementException {

	public NoSuchLovValueException(Object parent, String name) {
		super(parent, ILovValue.class, name);
	}
}
