/*
 * Signals a missing model job, reported with IModelJob, the requested name and the parent.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IModelJob;

public class NoSuchModelJobException extends AbstractNoSuchElementException {

	public NoSuchModelJobException(Object parent, String name) {
		super(parent, IModelJob.class, name);
	}
}
