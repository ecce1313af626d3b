/*
 * Extends the attribute model with a required physical name, a searchable flag that starts true,
 * and an optional Entity link serialized as that entity's id.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ForeignAttribute extends AbstractAttribute {
	protected String physicalName;
	protected boolean searchable = true;
	protected Entity entity;
	
	/**
	 * Starts null although required, so validation fails until a name is set.
	 */
	@NotNull
	public String getPhysicalName() {
		return physicalName;
	}
	public void setPhysicalName( @Nonnull String physicalName) {
		this.physicalName = physicalName;
	}
	public boolean isSearchable() {
		return searchable;
	}
	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public Entity getEntity() {
		return entity;
	}
	public void setEntity(Entity entity) {
		this.entity = entity;
	}
}
