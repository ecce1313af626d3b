/*
 * Reports a navigation node name missing from a view, passing the view, the node type and the name
 * to the shared no-such-element base.
 */
package com.drarara.mdm.runtime.model.dataaccess.exception;

import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.exception.AbstractNoSuchElementException;

public class NoSuchNavigationNodeException extends AbstractNoSuchElementException {

	public NoSuchNavigationNodeException(IView view, String nodeName) {
		super(view, INavigationNode.class, nodeName);
	}
}
