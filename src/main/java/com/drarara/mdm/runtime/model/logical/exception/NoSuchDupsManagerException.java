/*
 * Signals that no DupsManager with the requested name exists in the given parent element.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.DupsManager;

public class NoSuchDupsManagerException extends AbstractNoSuchElementException {

	public NoSuchDupsManagerException(Object parent, String name) {
		super(parent, DupsManager.class, name);
	}
}
