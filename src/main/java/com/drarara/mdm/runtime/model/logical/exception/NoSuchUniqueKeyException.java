/*
 * Signals a missing unique key, reported under IUniqueKey with its name and the parent.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IUniqueKey;

public class NoSuchUniqueKeyException extends AbstractNoSuchElementException {

	public NoSuchUniqueKeyException(Object parent, String name) {
		super(parent, IUniqueKey.class, name);
	}
}
