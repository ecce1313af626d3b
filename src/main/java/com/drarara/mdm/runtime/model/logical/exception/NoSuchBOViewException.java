/*
 * Signals a missing business object view, recorded as IBusinessObjectView together with the
 * requested name and the parent.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;

public class NoSuchBOViewException extends AbstractNoSuchElementException {

	public NoSuchBOViewException(Object parent, String name) {
		super(parent, IBusinessObjectView.class, name);
	}
}
