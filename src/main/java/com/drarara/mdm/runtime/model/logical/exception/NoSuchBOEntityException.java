/*
 * Signals that no IBOEntity with the given name exists in the parent element that was searched.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IBOEntity;

public class NoSuchBOEntityException extends AbstractNoSuchElementException {

	public NoSuchBOEntityException(Object parent, String name) {
		super(parent, IBOEntity.class, name);
	}
}
