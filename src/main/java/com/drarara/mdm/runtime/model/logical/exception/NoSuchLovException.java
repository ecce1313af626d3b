/*
 * Signals that the parent holds no ILov with the requested name, which the message reports.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.ILov;

public class NoSuchLovException extends AbstractNoSuchElementException {

	public NoSuchLovException(Object parent, String name) {
		super(parent, ILov.class, name);
	}
}
