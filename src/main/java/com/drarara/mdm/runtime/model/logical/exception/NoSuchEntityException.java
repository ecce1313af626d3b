package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;

public class NoSuchEntityException extends AbstractNoSuchElementException {

	public NoSuchEntityException(Object parent, String name) {
		super(parent, IEntity.class, name);
	}

	/**
	 * @return the name of the missing entity
	 */
	public EntityName getEntityName() {
		return EntityName.valueOf(getChildIdentifier());
	}

	/**
	 * @return the model searched, or null when the entity was not looked up in a model
	 */
	public IModel getModel() {
		return getParent() instanceof IModel ? (IModel) getParent() : null;
	}
}
