/*
 * Describes a property as a mutable bean. It has optional filter, SemQL expression and sort
 * strings, a type defaulting to VALUE, and an optional target object. The strings are stored as
 * given, with no parsing or checks here.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ObjectProperty extends ModelElementBase {
	protected String filter;
	protected String semQlExpression;
	protected String sort;
	/**
	 * Defaults to VALUE, so getType meets its NotNull contract on a fresh instance.
	 */
	protected ObjectPropertyType type = ObjectPropertyType.VALUE;
	protected QueryObject targetObject;
	@Nullable
	public String getFilter() {
		return this.filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	@Nullable
	public String getSemQlExpression() {
		return this.semQlExpression;
	}
	public void setSemQlExpression(String semQlExpression) {
		this.semQlExpression = semQlExpression;
	}
	@Nullable
	public String getSort() {
		return this.sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	@NotNull
	public ObjectPropertyType getType() {
		return this.type;
	}
	public void setType(@Nonnull ObjectPropertyType type) {
		this.type = type;
	}
	/**
	 * Unlike getType, this may return null. With alwaysAsId, Jackson writes only the target's id,
	 * never the nested object.
	 */
	@JsonIdentityReference(alwaysAsId=true)
	@Nullable
	public QueryObject getTargetObject() {
		return this.targetObject;
	}
	public void setTargetObject(QueryObject targetObject) {
		this.targetObject = targetObject;
	}
}
