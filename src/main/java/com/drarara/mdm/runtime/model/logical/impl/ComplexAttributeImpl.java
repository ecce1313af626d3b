/*
 * Holds an entity attribute typed by a complex type, with its column prefix and its mandatory and
 * list-of-values validation scopes. Its parts are built from the complex type's definition
 * attributes and cached; getDNAttributes and isSearchable derive their results from them. Names
 * chain from the declaring entity's unique name, and each part extends this attribute's.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation.IntegrationJobValidationConfig;
import com.drarara.mdm.runtime.model.logical.IDefinitionAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An attribute of an entity typed by a complex type. Its parts, one per definition attribute of
 * the type, are created on first call, so the complex type must be complete by then.
 */
public class ComplexAttributeImpl implements IComplexAttribute {

	private final IEntity declaringEntity;
	private final String name;
	private final String physicalPrefix;
	private final IComplexType complexType;
	private IntegrationJobValidationConfig mandatoryValidationScope;
	private IntegrationJobValidationConfig lovValidationScope;
	/**
	 * Null until the first call to getComplexAtomicAttributes, then the cached list.
	 */
	private List<IComplexAtomicAttribute> complexAtomicAttributes;

	public ComplexAttributeImpl(IEntity pDeclaringEntity, String pName, String pPhysicalPrefix, IComplexType pComplexType) {
		// The entity and complex type are required, since unique names and the parts depend on
		// them; the name and prefix are not checked.
		this.declaringEntity = Preconditions.checkNotNull(pDeclaringEntity);
		this.name = pName;
		this.physicalPrefix = pPhysicalPrefix;
		this.complexType = Preconditions.checkNotNull(pComplexType);
	}

	@Override
	public IEntity getDeclaringEntity() {
		return declaringEntity;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPhysicalPrefix() {
		return physicalPrefix;
	}

	@Override
	public IComplexType getComplexType() {
		return complexType;
	}

	@Override
	public List<IComplexAtomicAttribute> getComplexAtomicAttributes() {
		// Builds one part per definition attribute in the type's order, wraps the list read-only
		// and returns that same list on later calls; a type with no definition attributes gives an
		// empty list.
		if (complexAtomicAttributes == null) {
			final List<IComplexAtomicAttribute> attributes = new ArrayList<>();
			for (final IDefinitionAttribute definitionAttribute : complexType.getDefinitionAttributes()) {
				attributes.add(new ComplexAtomicAttributeImpl(this, definitionAttribute));
			}
			complexAtomicAttributes = Collections.unmodifiableList(attributes);
		}
		return complexAtomicAttributes;
	}

	@Override
	public List<IComplexAtomicAttribute> getDNAttributes() {
		final List<IComplexAtomicAttribute> dnAttributes = new ArrayList<>();
		// Order follows the type's DN attributes, not the parts. Each DN definition attribute is
		// matched by equals against every part, and one with no matching part is skipped. A new
		// list is built on each call. Example: DN attributes City and Street give the parts City
		// and Street, in that order.
		for (final IDefinitionAttribute dnDefinitionAttribute : complexType.getDNAttributes()) {
			for (final IComplexAtomicAttribute attribute : getComplexAtomicAttributes()) {
				if (attribute.getDefinitionAttribute().equals(dnDefinitionAttribute)) {
					dnAttributes.add(attribute);
				}
			}
		}
		return dnAttributes;
	}

	@Override
	public String getDNSeparator() {
		return complexType.getDNSeparator();
	}

	/**
	 * A complex attribute is searchable when one of its parts is.
	 */
	@Override
	public boolean isSearchable() {
		// False when the type has no parts, since anyMatch on an empty stream is false.
		return getComplexAtomicAttributes().stream().anyMatch(IComplexAtomicAttribute::isSearchable);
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
		return getDeclaringEntity().getUniqueName() + "." + getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		return "Attribute." + getUniqueName();
	}

	@Override
	public String toString() {
		// Prints the plain name only, like AtomicAttributeImpl.
		return IComplexAttribute.class.getSimpleName() + " " + getName();
	}
}
