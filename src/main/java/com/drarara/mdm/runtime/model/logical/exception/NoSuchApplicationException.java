/*
 * Signals a missing application: the message names IApplication, the requested name and the parent
 * searched.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IApplication;

public class NoSuchApplicationException extends AbstractNoSuchElementException {

	public NoSuchApplicationException(Object parent, String name) {
		super(parent, IApplication.class, name);
	}
}
