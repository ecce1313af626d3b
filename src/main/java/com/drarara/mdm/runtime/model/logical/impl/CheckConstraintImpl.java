/*
 * Holds one check constraint of an entity: its name, the condition set after construction, and the
 * validation scope. CheckValidationImpl wraps it and reads its name and scope on each call.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation.IntegrationJobValidationConfig;
import com.drarara.mdm.runtime.model.logical.IEntity;

public class CheckConstraintImpl implements ICheckConstraint {

	private final IEntity declaringEntity;
	private final String name;
	/**
	 * Null until setCondition is called; the constructor takes only the entity and the name.
	 */
	private String condition;
	private IntegrationJobValidationConfig validationScope;

	public CheckConstraintImpl(IEntity pDeclaringEntity, String pName) {
		this.declaringEntity = pDeclaringEntity;
		this.name = pName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IEntity getDeclaringEntity() {
		return declaringEntity;
	}

	@Override
	public String getCondition() {
		return condition;
	}

	public void setCondition(String pCondition) {
		this.condition = pCondition;
	}

	@Override
	public IntegrationJobValidationConfig getValidationIntegrationJobConfig() {
		return validationScope;
	}

	public void setValidationScope(IntegrationJobValidationConfig pValidationScope) {
		this.validationScope = pValidationScope;
	}

	@Override
	public String getUniqueName() {
		// Qualifies the name by the declaring entity, for example Sales with Positive gives
		// Sales.Positive; the entity must be non-null here.
		return declaringEntity.getUniqueName() + "." + name;
	}

	@Override
	public String getPrefixedUniqueName() {
		return "CheckConstraint." + getUniqueName();
	}

	@Override
	public String toString() {
		return ICheckConstraint.class.getSimpleName() + " " + getUniqueName();
	}
}
