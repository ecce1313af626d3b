/*
 * Signals that no IReference with the given name is found in the parent element searched.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IReference;

public class NoSuchReferenceException extends AbstractNoSuchElementException {

	public NoSuchReferenceException(Object parent, String name) {
		super(parent, IReference.class, name);
	}
}
