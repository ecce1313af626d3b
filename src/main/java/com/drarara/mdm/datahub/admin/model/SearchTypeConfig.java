/*
 * Pairs a required SearchType with an enabled flag and an optional custom SearchForm. enabled
 * starts true, so a new config is on until setEnabled(false) is called.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SearchTypeConfig 
{

	protected boolean enabled = true;

	protected SearchType searchType;

	protected SearchForm customForm;

	public SearchTypeConfig() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@NotNull
	public SearchType getSearchType() {
		return searchType;
	}

	public void setSearchType( @Nonnull SearchType searchType) {
		this.searchType = searchType;
	}

	/**
	 * Jackson writes the custom form as its object id only, not as the whole SearchForm.
	 */
	@JsonIdentityReference( alwaysAsId = true)
	@Nullable
	public SearchForm getCustomForm() {
		return customForm;
	}

	public void setCustomForm( SearchForm customForm) {
		this.customForm = customForm;
	}
}
