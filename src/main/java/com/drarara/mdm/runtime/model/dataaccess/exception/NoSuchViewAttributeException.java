/*
 * View.getAttribute throws this rather than returning null; the view, the IViewAttribute type and
 * the missing name go to the shared base.
 */
package com.drarara.mdm.runtime.model.dataaccess.exception;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.exception.AbstractNoSuchElementException;

public class NoSuchViewAttributeException extends AbstractNoSuchElementException {

	public NoSuchViewAttributeException(IView view, String attributeName) {
		super(view, IViewAttribute.class, attributeName);
	}
}
