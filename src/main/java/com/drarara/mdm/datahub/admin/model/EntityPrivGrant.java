/*
 * Grants privileges on one entity: flags for checkout, create, delete, export and remove, an
 * optional default attribute access type, an optional description and filter string, and a list of
 * attribute-level grants. The target entity is required by validation and written by Jackson as
 * its id. Every accessor just stores or returns its field.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EntityPrivGrant extends ModelElementBase {

	/**
	 * Every permission flag defaults to false, so a fresh grant allows none of these actions until
	 * each is switched on.
	 */
	protected boolean checkoutAllowed = false;
	protected boolean createAllowed = false;
	protected AttributeAccessType defaultAccessType;
	protected boolean deleteAllowed = false;
	protected String description;
	protected boolean exportAllowed = false;
	/**
	 * Optional filter string, stored and returned unchanged with no parsing here.
	 */
	protected String filter;
	protected boolean removeAllowed = false;
	/**
	 * Starts empty; attribute grants are added through the live list the getter returns, and the
	 * setter swaps the reference.
	 */
	protected List<AttributePrivGrant> attributePrivGrants = new ArrayList<AttributePrivGrant>();
	protected Entity entity;

	public boolean isCheckoutAllowed() {
		return this.checkoutAllowed;
	}

	public void setCheckoutAllowed(boolean value) {
		this.checkoutAllowed = value;
	}

	public boolean isCreateAllowed() {
		return this.createAllowed;
	}

	public void setCreateAllowed(boolean value) {
		this.createAllowed = value;
	}

	@Nullable
	public AttributeAccessType getDefaultAccessType() {
		return this.defaultAccessType;
	}

	public void setDefaultAccessType(AttributeAccessType value) {
		this.defaultAccessType = value;
	}

	public boolean isDeleteAllowed() {
		return this.deleteAllowed;
	}

	public void setDeleteAllowed(boolean value) {
		this.deleteAllowed = value;
	}

	@Nullable
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public boolean isExportAllowed() {
		return this.exportAllowed;
	}

	public void setExportAllowed(boolean value) {
		this.exportAllowed = value;
	}

	@Nullable
	public String getFilter() {
		return this.filter;
	}

	public void setFilter(String value) {
		this.filter = value;
	}

	public boolean isRemoveAllowed() {
		return this.removeAllowed;
	}

	public void setRemoveAllowed(boolean value) {
		this.removeAllowed = value;
	}

	public List<AttributePrivGrant> getAttributePrivGrants() {
		return this.attributePrivGrants;
	}

	public void setAttributePrivGrants(List<AttributePrivGrant> value) {
		this.attributePrivGrants = value;
	}

	/**
	 * Required by validation but null until set; written as the entity's id rather than a nested
	 * copy.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@NotNull
	public Entity getEntity() {
		return this.entity;
	}

	public void setEntity(@Nonnull Entity value) {
		this.entity = value;
	}
}
