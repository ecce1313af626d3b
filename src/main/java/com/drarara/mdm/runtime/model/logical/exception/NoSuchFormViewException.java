/*
 * Signals a missing form view, recorded under the Form class with the requested name.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.Form;

public class NoSuchFormViewException extends AbstractNoSuchElementException {

	public NoSuchFormViewException(Object parent, String name) {
		super(parent, Form.class, name);
	}
}
