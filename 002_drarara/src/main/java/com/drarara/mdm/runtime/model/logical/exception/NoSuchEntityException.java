package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IEntity;

public class NoSuchEntityException extends AbstractNoSuchElementException {

	public NoSuchEntityException(Object parent, String name) {
		super(parent, IEntity.class, name);
	}
}
