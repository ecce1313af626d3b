/*
 * Mutable bean for a query parameter: the name it is bound under, an optional default value,
 * whether it is mandatory and its data type.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A parameter of a named query, bound under its binding name.
 */
public class QueryParameter extends ModelElementBase {
	protected String bindingName;
	/**
	 * Kept as text whatever the parameter's data type.
	 */
	protected String defaultValue;
	protected boolean mandatory;
	/**
	 * Starts as STRING, so a new parameter has a type before any setter is called, as the NotNull
	 * getter requires.
	 */
	protected DataType type = DataType.STRING;
	@Nullable
	public String getBindingName() {
		return this.bindingName;
	}
	public void setBindingName(String bindingName) {
		this.bindingName = bindingName;
	}
	@Nullable
	public String getDefaultValue() {
		return this.defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public boolean isMandatory() {
		return this.mandatory;
	}
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
	@NotNull
	public DataType getType() {
		return this.type;
	}
	public void setType(@Nonnull DataType type) {
		this.type = type;
	}
}
