/*
 * Reports a navigation name that a view lacks, passing the view, the IViewNavigation class as the
 * missing element's kind, and the name to the shared not-found base exception.
 */
package com.drarara.mdm.runtime.model.dataaccess.exception;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.logical.exception.AbstractNoSuchElementException;

public class NoSuchViewNavigationException extends AbstractNoSuchElementException {

	public NoSuchViewNavigationException(IView view, String navigationNodeName) {
		super(view, IViewNavigation.class, navigationNodeName);
	}

}
