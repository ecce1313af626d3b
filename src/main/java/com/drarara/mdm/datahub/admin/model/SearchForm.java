/*
 * ModelElement subclass describing a search form with an optional search tip, a semQlCondition
 * marked as required by jakarta @NotNull, and an ordered list of SearchParameter entries.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SearchForm extends ModelElement 
{

	protected String searchTip;

	protected String semQlCondition;

	/**
	 * Starts empty, and the getter hands back this same list, so parameters added by callers go
	 * straight into the form.
	 */
	protected List<SearchParameter> searchParameters = new ArrayList<>();

	public SearchForm() {
	}

	@Nullable
	public String getSearchTip() {
		return searchTip;
	}

	public void setSearchTip( String searchTip) {
		this.searchTip = searchTip;
	}

	@NotNull
	public String getSemQlCondition() {
		return semQlCondition;
	}

	public void setSemQlCondition( @Nonnull String semQlCondition) {
		this.semQlCondition = semQlCondition;
	}

	public List<SearchParameter> getSearchParameters() {
		return searchParameters;
	}

	public void setSearchParameters(List<SearchParameter> searchParameters) {
		this.searchParameters = searchParameters;
	}
}
