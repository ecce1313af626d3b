/*
 * Unchecked exception whose message names the duplicated navigation node and the name of that
 * node's own view.
 */
package com.drarara.mdm.runtime.model.dataaccess.exception;

import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;

public class DuplicateNavigationNodeException extends RuntimeException {

	public DuplicateNavigationNodeException(IViewNavigation pNode) {
		super("DuplicateNavigationNodeException " + pNode.getName() + " on view: " + pNode.getView().getViewName());
	}

}
