/*
 * Signals a missing human task; the child class recorded with the name is IHumanTask.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IHumanTask;

public class NoSuchTaskException extends AbstractNoSuchElementException {

	public NoSuchTaskException(Object parent, String name) {
		super(parent, IHumanTask.class, name);
	}
}
