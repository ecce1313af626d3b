/*
 * Bean tying a named query's object to the entity it reads and the properties selected from it.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * An entity read by a named query, with the properties the query returns for it.
 */
public class QueryObject extends ModelElementBase {
	protected Entity entity;
	protected List<ObjectProperty> objectProperties = new ArrayList<>();
	/**
	 * Written to JSON as the entity's id only; the NotNull constraint makes bean validation reject
	 * a query object that has no entity.
	 */
	@JsonIdentityReference(alwaysAsId=true)
	@NotNull
	public Entity getEntity() {
		return this.entity;
	}
	public void setEntity(@Nonnull Entity entity) {
		this.entity = entity;
	}
	public List<ObjectProperty> getObjectProperties() {
		return this.objectProperties;
	}
	public void setObjectProperties(List<ObjectProperty> objectProperties) {
		this.objectProperties = objectProperties;
	}
}
