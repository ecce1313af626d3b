/*
 * Models an attribute of one entity that points at another entity through a reference and a
 * referenced primary-key attribute. The name, declaring entity and target role physical name are
 * given at construction. The reference, referenced key attribute and searchable flag are set
 * afterwards and stay null or false until then. Its identifiers are built from the declaring
 * entity's unique name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

public class ForeignAttributeImpl implements IForeignAttribute {

	private final String name;

	private IReference mReference;

	private IPKAttribute mReferencedPKAttribute;

	private IEntity mDeclaringEntity;

	private String mToRolePhysicalName;

	private boolean mSearchable;

	public ForeignAttributeImpl(IEntity pDeclaringEntity, String pToRolePhysicalName, String pName) {
		// Guava's checkNotNull throws NullPointerException for a null name, so every instance that
		// is built has a name.
		this.name = Preconditions.checkNotNull(pName);
		this.mDeclaringEntity = pDeclaringEntity;
		this.mToRolePhysicalName = pToRolePhysicalName;
	}

	@Override
	public IReference getReference() {
		return mReference;
	}

	@Override
	public IEntity getDeclaringEntity() {
		return mDeclaringEntity;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IPKAttribute getReferencedPKAttribute() {
		return mReferencedPKAttribute;
	}

	@Override
	public boolean isSearchable() {
		return mSearchable;
	}

	@Override
	public String getToRolePhysicalName() {
		return mToRolePhysicalName;
	}

	@Override
	public String toString() {
		return IForeignAttribute.class.getSimpleName() + " " + getName();
	}

	@Override
	public String getUniqueName() {
		// E.g. entity "Order" and name "customer" give "Order.customer", which the prefixed form
		// turns into "Attribute.Order.customer".
		return getDeclaringEntity().getUniqueName() + "." + getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		return "Attribute." + getUniqueName();
	}

	public void setReference(IReference pReference) {
		this.mReference = pReference;
	}

	public void setReferencedPKAttribute(IPKAttribute pReferencedPKAttribute) {
		this.mReferencedPKAttribute = pReferencedPKAttribute;
	}

	@Override
	public IEntity getToEntity() {
		// Resolved through the reference, so setReference must have been called first.
		return getReference().getToEntity();
	}

	public void setSearchable(boolean pSearchable) {
		this.mSearchable = pSearchable;
	}
}
