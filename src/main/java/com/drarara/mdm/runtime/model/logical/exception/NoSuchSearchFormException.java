/*
 * Signals a missing search form, recorded under ISearchForm with its name and the parent.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.ISearchForm;

public class NoSuchSearchFormException extends AbstractNoSuchElementException {

	public NoSuchSearchFormException(Object parent, String name) {
		super(parent, ISearchForm.class, name);
	}
}
