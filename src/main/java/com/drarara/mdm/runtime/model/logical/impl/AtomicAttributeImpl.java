/*
 * Holds the model of one simple entity attribute: the owning entity, the column name, the logical
 * type, three flags and the two validation scopes. Physical type, length, precision, scale and
 * list of values come from ColumnAttributeImpl, and this class supplies the logical type that the
 * base needs to build its DataTypeInfo. Every value other than the entity, name and column is set
 * through a setter after construction.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation.IntegrationJobValidationConfig;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.google.common.base.Preconditions;

/**
 * A simple attribute of an entity. The validation scopes stay null unless the attribute is
 * mandatory, or typed by a list of values.
 */
public class AtomicAttributeImpl extends ColumnAttributeImpl implements IAtomicAttribute {

	private final IEntity declaringEntity;
	private final String physicalColName;
	private LogicalDataType logicalDataType;
	private boolean i18ned;
	private boolean searchable;
	private boolean mandatory;
	private IntegrationJobValidationConfig mandatoryValidationScope;
	private IntegrationJobValidationConfig lovValidationScope;

	public AtomicAttributeImpl(IEntity pDeclaringEntity, String pName, String pPhysicalColName) {
		super(pName);
		// Rejects a null entity at construction, since getUniqueName dereferences it; the column
		// name is stored without a check.
		this.declaringEntity = Preconditions.checkNotNull(pDeclaringEntity);
		this.physicalColName = pPhysicalColName;
	}

	@Override
	public IEntity getDeclaringEntity() {
		return declaringEntity;
	}

	@Override
	public String getPhysicalName() {
		return physicalColName;
	}

	@Override
	public LogicalDataType getLogicalType() {
		return logicalDataType;
	}

	/**
	 * Supplies getLogicalType, which ColumnAttributeImpl.getDataTypeInfo reads; until this is
	 * called the logical type is null.
	 */
	public void setLogicalDataType(LogicalDataType pLogicalDataType) {
		this.logicalDataType = pLogicalDataType;
	}

	@Override
	public boolean isI18ned() {
		return i18ned;
	}

	public void setI18ned(boolean pI18ned) {
		this.i18ned = pI18ned;
	}

	@Override
	public boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(boolean pSearchable) {
		this.searchable = pSearchable;
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean pMandatory) {
		this.mandatory = pMandatory;
	}

	@Override
	public IntegrationJobValidationConfig getMandatoryValidationIntegrationJobConfig() {
		return mandatoryValidationScope;
	}

	public void setMandatoryValidationScope(IntegrationJobValidationConfig pScope) {
		this.mandatoryValidationScope = pScope;
	}

	@Override
	public IntegrationJobValidationConfig getLovValidationIntegrationJobConfig() {
		return lovValidationScope;
	}

	public void setLovValidationScope(IntegrationJobValidationConfig pScope) {
		this.lovValidationScope = pScope;
	}

	@Override
	public String getUniqueName() {
		// Qualifies the name by the entity's unique name: an entity whose unique name is Sales
		// with attribute Amount gives Sales.Amount.
		return getDeclaringEntity().getUniqueName() + "." + getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		return "Attribute." + getUniqueName();
	}

	@Override
	public String toString() {
		// Uses only the plain name, not the unique name, so attributes of the same name in
		// different entities print alike.
		return IAtomicAttribute.class.getSimpleName() + " " + getName();
	}
}
