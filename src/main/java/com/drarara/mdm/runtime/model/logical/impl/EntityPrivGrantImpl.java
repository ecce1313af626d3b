/*
 * Holds one named privilege grant for a single entity inside a model-level grant. It carries
 * entity-wide permission flags, a default attribute access type, per-attribute access types and a
 * filter string. The constructor fixes the parent grant, the name and the entity. Every other
 * value is filled in afterwards through the setters, so the flags read false and the access types
 * and filter read null until they are set. The parent grant's unique name prefixes this grant's
 * own name to form its identifiers.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.AttributeAccessType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityPrivGrant;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;

import java.util.HashMap;
import java.util.Map;

public class EntityPrivGrantImpl implements IEntityPrivGrant {
	private IModelPrivGrant modelPrivGrant;

	private IEntity entity;

	private boolean createAllowed;

	private boolean checkoutAllowed;

	private boolean exportAllowed;

	private boolean removeAllowed;

	private AttributeAccessType defaultAccessType;

	/**
	 * Per-attribute overrides keyed by attribute; an attribute never passed to setAccessType has
	 * no entry here.
	 */
	private Map<IEntityAttribute, AttributeAccessType> attributeAccessTypeMap = new HashMap<IEntityAttribute, AttributeAccessType>();

	private String filter;

	private String name;

	private boolean deleteAllowed;

	public EntityPrivGrantImpl(IModelPrivGrant pModelPrivGrant, String pName, IEntity pEntity) {
		modelPrivGrant = pModelPrivGrant;
		name = pName;
		entity = pEntity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drarara.mdm.runtime.model.logical.IEntityPrivGrant#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drarara.mdm.runtime.model.logical.IEntityPrivGrant#getEntity()
	 */
	@Override
	public IEntity getEntity() {
		return entity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drarara.mdm.runtime.model.logical.IEntityPrivGrant#isCreateAllowed()
	 */
	@Override
	public boolean isCreateAllowed() {
		return createAllowed;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.drarara.mdm.runtime.model.logical.IEntityPrivGrant#isCheckoutAllowed
	 * ()
	 */
	@Override
	public boolean isCheckoutAllowed() {
		return checkoutAllowed;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.drarara.mdm.runtime.model.logical.IEntityPrivGrant#getDefaultAccessType
	 * ()
	 */
	@Override
	public AttributeAccessType getDefaultAccessType() {
		return defaultAccessType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.drarara.mdm.runtime.model.logical.IEntityPrivGrant#getAccessType(
	 * com.drarara.mdm.runtime.model.logical.IEntityAttribute)
	 */
	@Override
	public AttributeAccessType getAccessType(final IEntityAttribute pAttribute) {
		// Only attributes declared on this grant's entity may be queried; an attribute from any
		// other entity fails with IllegalArgumentException before the map is consulted. The check
		// compares the two entities with equals.
		if (!pAttribute.getDeclaringEntity().equals(getEntity())) {
			throw new IllegalArgumentException(pAttribute.getName() + " is not declared on " + getEntity().getName());
		}
		// Returns null for an attribute that has no entry; the default access type is not
		// substituted here.
		return attributeAccessTypeMap.get(pAttribute);
	}

	public void setAccessType(final IEntityAttribute pAttribute, final AttributeAccessType pAccessType) {
		// A second call for the same attribute replaces the earlier access type.
		attributeAccessTypeMap.put(pAttribute, pAccessType);
	}

	@Override
	public String getUniqueName() {
		// The parent's unique name and this grant's name are joined by a dot, e.g. parent "Admins"
		// and name "Customer" give "Admins.Customer".
		return modelPrivGrant.getUniqueName() + "." + getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.drarara.mdm.runtime.model.logical.IEntityPrivGrant#isExportAllowed()
	 */
	@Override
	public boolean isExportAllowed() {
		return exportAllowed;
	}

	public void setExportAllowed(boolean pExportAllowed) {
		exportAllowed = pExportAllowed;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.drarara.mdm.runtime.model.logical.IEntityPrivGrant#isRemoveAllowed(
	 * )
	 */
	@Override
	public boolean isRemoveAllowed() {
		return removeAllowed;
	}

	public void setRemoveAllowed(boolean pRemoveAllowed) {
		removeAllowed = pRemoveAllowed;
	}

	/**
	 * Kept apart from removeAllowed; each flag has its own setter and getter.
	 */
	public void setDeleteAllowed(boolean deleteAllowed) {
		this.deleteAllowed = deleteAllowed;
	}

	@Override
	public boolean isDeleteAllowed() {
		return this.deleteAllowed;
	}

	public void setCreateAllowed(boolean pCreateAllowed) {
		createAllowed = pCreateAllowed;
	}

	public void setCheckoutAllowed(boolean checkoutAllowed) {
		this.checkoutAllowed = checkoutAllowed;
	}

	public void setDefaultAccessType(AttributeAccessType pDefaultAccessType) {
		defaultAccessType = pDefaultAccessType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drarara.mdm.runtime.model.logical.IEntityPrivGrant#getFilter()
	 */
	@Override
	public String getFilter() {
		return filter;
	}

	public void setFilter(String pFilter) {
		filter = pFilter;
	}

	@Override
	public String getPrefixedUniqueName() {
		// With the example above this yields "EntityPrivGrant.Admins.Customer".
		return "EntityPrivGrant." + getUniqueName();
	}
}
