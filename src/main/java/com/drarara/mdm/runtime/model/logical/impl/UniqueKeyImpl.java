/*
 * Describes a unique key declared on an entity. The owning entity and the key name are fixed in
 * the constructor. The attribute list and the integration-job validation scope are set afterwards
 * through setters and stay null until then. The unique name qualifies the key name with the
 * entity's unique name, and the prefixed form adds "UniqueKey." in front.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IUniqueKey;

import java.util.List;

/**
 * Implementation du contrat {@link IUniqueKey}
 */
public class UniqueKeyImpl implements IUniqueKey {

	private IEntity mDeclaringEntity;
	private String mName;
	private List<IEntityAttribute> mAttributes;
	private IDTDataValidation.IntegrationJobValidationConfig mValidationScope;

	@Override
	public IEntity getDeclaringEntity() {
		return mDeclaringEntity;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public List<IEntityAttribute> getAttributes() {
		return mAttributes;
	}

	@Override
	public IDTDataValidation.IntegrationJobValidationConfig getValidationIntegrationJobConfig() {
		return mValidationScope;
	}

	/** {@link #getAttributes()} */
	public void setAttributes(final List<IEntityAttribute> pAttributes) {
		// Stores the caller's list as given, so later changes to it show through getAttributes.
		mAttributes = pAttributes;
	}

	/** {@link #getValidationIntegrationJobConfig()} */
	public void setValidationScope(IDTDataValidation.IntegrationJobValidationConfig pValidationScope) {
		mValidationScope = pValidationScope;
	}

	public UniqueKeyImpl(IEntity pDeclaringEntity, String pName) {
		super();
		mDeclaringEntity = pDeclaringEntity;
		mName = pName;
	}

	@Override
	public String toString() {
		return mName;
	}

	@Override
	public String getUniqueName() {
		// Needs a non-null declaring entity; an entity unique name "Customer" and a key "UK_CODE"
		// give "Customer.UK_CODE", and getPrefixedUniqueName then gives
		// "UniqueKey.Customer.UK_CODE".
		return this.getDeclaringEntity().getUniqueName()+"."+this.getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		return "UniqueKey."+getUniqueName();
	}
}
