/*
 * Holds only a complex attribute and one of its type's definition attributes, with no values of
 * its own. Every getter forwards on each call, so later changes to the definition attribute show
 * through. Its names combine the complex attribute's name with the definition attribute's.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IDefinitionAttribute;
import com.drarara.mdm.runtime.model.logical.ILov;

/**
 * The part of a complex attribute for one definition attribute: it takes its type and flags from
 * the definition attribute. Its column is named by the complex attribute's physical prefix
 * followed by {@link #getPhysicalName()}.
 */
public class ComplexAtomicAttributeImpl implements IComplexAtomicAttribute {

	private final IComplexAttribute complexAttribute;
	private final IDefinitionAttribute definitionAttribute;

	public ComplexAtomicAttributeImpl(IComplexAttribute pComplexAttribute, IDefinitionAttribute pDefinitionAttribute) {
		this.complexAttribute = pComplexAttribute;
		this.definitionAttribute = pDefinitionAttribute;
	}

	@Override
	public IComplexAttribute getComplexAttribute() {
		return complexAttribute;
	}

	@Override
	public IDefinitionAttribute getDefinitionAttribute() {
		return definitionAttribute;
	}

	@Override
	public String getName() {
		// The same part of every complex attribute of that type has this name; the qualified and
		// unique names tell them apart.
		return definitionAttribute.getName();
	}

	@Override
	public String getQualifiedName() {
		// Complex attribute Address with part City gives Address.City.
		return complexAttribute.getName() + "." + getName();
	}

	@Override
	public String getPhysicalName() {
		return definitionAttribute.getPhysicalName();
	}

	@Override
	public PhysicalDataType getPhysicalType() {
		return definitionAttribute.getPhysicalType();
	}

	@Override
	public LogicalDataType getLogicalType() {
		return definitionAttribute.getLogicalType();
	}

	@Override
	public Integer getLength() {
		return definitionAttribute.getLength();
	}

	@Override
	public Integer getPrecision() {
		return definitionAttribute.getPrecision();
	}

	@Override
	public Integer getScale() {
		return definitionAttribute.getScale();
	}

	@Override
	public String getUserDefinedTypeName() {
		return definitionAttribute.getUserDefinedTypeName();
	}

	@Override
	public ILov getLov() {
		return definitionAttribute.getLov();
	}

	@Override
	public boolean isMultiValued() {
		return definitionAttribute.isMultiValued();
	}

	@Override
	public String getValueSeparator() {
		return definitionAttribute.getValueSeparator();
	}

	@Override
	public DataTypeInfo getDataTypeInfo() {
		// Returns the definition attribute's DataTypeInfo instead of building one from these
		// getters.
		return definitionAttribute.getDataTypeInfo();
	}

	@Override
	public boolean isI18ned() {
		// The i18n, mandatory and searchable flags come from the definition attribute, so
		// ComplexAttributeImpl.isSearchable reflects them.
		return definitionAttribute.isI18ned();
	}

	@Override
	public boolean isMandatory() {
		return definitionAttribute.isMandatory();
	}

	@Override
	public boolean isSearchable() {
		return definitionAttribute.isSearchable();
	}

	@Override
	public String getUniqueName() {
		// Extends the complex attribute's unique name: Sales.Address with part City gives
		// Sales.Address.City.
		return complexAttribute.getUniqueName() + "." + getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		// Uses the same Attribute prefix as entity attributes, so parts and entity attributes
		// share one prefixed namespace.
		return "Attribute." + getUniqueName();
	}

	@Override
	public String toString() {
		// Prints the qualified name, which leaves out the entity.
		return IComplexAtomicAttribute.class.getSimpleName() + " " + getQualifiedName();
	}
}
