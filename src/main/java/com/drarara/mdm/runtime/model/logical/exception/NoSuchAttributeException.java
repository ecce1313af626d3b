/*
 * Signals a missing attribute, recording IAttribute as the child class alongside the name and the
 * parent.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.common.IAttribute;

public class NoSuchAttributeException extends AbstractNoSuchElementException {

	public NoSuchAttributeException(Object parent, String name) {
		super(parent, IAttribute.class, name);
	}
}
