/*
 * Adapts a check constraint into a data validation of an entity: the constraint name and
 * integration job settings are read from the constraint on each call, and the constraint type is
 * fixed.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.AbstractDataValidation;
import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.ICheckValidation;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;

/**
 * The validation of an entity's records by one of its check constraints.
 */
public class CheckValidationImpl extends AbstractDataValidation implements ICheckValidation {

	private final ICheckConstraint checkConstraint;

	public CheckValidationImpl(IEntity pEntity, ICheckConstraint pCheckConstraint) {
		super(pEntity);
		this.checkConstraint = pCheckConstraint;
	}

	@Override
	public String getConstraintName() {
		return checkConstraint.getName();
	}

	@Override
	public String getConstraintType() {
		// The same constant for every instance, whatever the constraint.
		return "CHECK";
	}

	@Override
	public IDTDataValidation.IntegrationJobValidationConfig getIntegrationJobConfig() {
		// Delegates rather than copying, so a scope set on the constraint after this validation
		// was made is still seen.
		return checkConstraint.getValidationIntegrationJobConfig();
	}

	@Override
	public ICheckConstraint getCheckConstraint() {
		return checkConstraint;
	}
}
