/*
 * Represents a foreign-key check on one foreign attribute of an entity. It reports the constraint
 * type "FOREIGN" and takes its integration job settings from the attribute's reference.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation;

public class ForeignKeyValidationImpl extends AbstractDataValidation implements IForeignKeyValidation {

	private IForeignAttribute mAttribute;

	/**
	 * Package-private, so instances are created only from classes in this package.
	 */
	ForeignKeyValidationImpl(IEntity entity, IForeignAttribute pIAttribute) {
		super(entity);
		this.mAttribute = pIAttribute;
	}

	@Override
	public String getConstraintName() {
		return attributeConstraintName(getAttribute());
	}

	@Override
	public String getConstraintType() {
		return "FOREIGN";
	}

	@Override
	public IDTDataValidation.IntegrationJobValidationConfig getIntegrationJobConfig() {
		// Requires both the attribute and its reference to be set; the settings live on the
		// reference, not on the validation.
		return getAttribute().getReference().getValidationIntegrationJobConfig();
	}

	@Override
	public IForeignAttribute getAttribute() {
		return mAttribute;
	}

}
