/*
 * Describes one entry of global search: a business object view to search, with a label, position,
 * result cap and view type. It can also point to a search parameter and a search type config. The
 * view and both of these references are written to JSON as ids, and each may be null.
 * GlobalSearchConfig keeps a list of these entries.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GlobalSearchBoView extends ModelElementBase {

	protected String label;
	/**
	 * Caps results at 5 by default. It is a boxed Integer with no annotation, so the setter
	 * accepts any value, null included.
	 */
	protected Integer maxResults = 5;
	protected Integer position;
	/**
	 * Starts as GD and is declared non-null.
	 */
	protected ViewType viewType = ViewType.GD;

	protected BusinessObjectView businessObjectView;
	protected SearchParameter searchParameter;
	protected BusinessEntitySearchTypeConfig searchTypeConfig;

	@Nullable
	public String getLabel() {
		return this.label;
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public Integer getMaxResults() {
		return this.maxResults;
	}
	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}

	@Nullable
	public Integer getPosition() {
		return this.position;
	}
	public void setPosition(Integer position) {
		this.position = position;
	}

	@NotNull
	public ViewType getViewType() {
		return this.viewType;
	}
	public void setViewType(@Nonnull ViewType viewType) {
		this.viewType = viewType;
	}

	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public BusinessObjectView getBusinessObjectView() {
		return this.businessObjectView;
	}
	public void setBusinessObjectView(BusinessObjectView businessObjectView) {
		this.businessObjectView = businessObjectView;
	}

	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public SearchParameter getSearchParameter() {
		return this.searchParameter;
	}
	public void setSearchParameter(SearchParameter searchParameter) {
		this.searchParameter = searchParameter;
	}

	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public BusinessEntitySearchTypeConfig getSearchTypeConfig() {
		return this.searchTypeConfig;
	}
	public void setSearchTypeConfig(BusinessEntitySearchTypeConfig searchTypeConfig) {
		this.searchTypeConfig = searchTypeConfig;
	}

}
