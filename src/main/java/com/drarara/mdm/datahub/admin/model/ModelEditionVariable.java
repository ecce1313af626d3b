/*
 * Describes a variable keyed by the qualified name from ModelElementBase. It has an optional
 * description, plus an error value, provider name, query string and data type whose getters are
 * marked NotNull. Only type has a default, STRING. The three strings start null, so their setters
 * must run before the NotNull getters are relied on.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ModelEditionVariable extends ModelElementBase {
	protected String description;
	protected String onErrorValue;
	protected String providerName;
	protected String queryString;
	/**
	 * Defaults to STRING, so getType meets its NotNull contract even before setType is called.
	 */
	protected DataType type = DataType.STRING;

	@Nullable
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	@NotNull
	public String getOnErrorValue() {
		return this.onErrorValue;
	}
	public void setOnErrorValue(@Nonnull String onErrorValue) {
		this.onErrorValue = onErrorValue;
	}
	@NotNull
	public String getProviderName() {
		return this.providerName;
	}
	public void setProviderName(@Nonnull String providerName) {
		this.providerName = providerName;
	}
	@NotNull
	public String getQueryString() {
		return this.queryString;
	}
	public void setQueryString(@Nonnull String queryString) {
		this.queryString = queryString;
	}
	@NotNull
	public DataType getType() {
		return this.type;
	}
	public void setType(@Nonnull DataType type) {
		this.type = type;
	}
}
