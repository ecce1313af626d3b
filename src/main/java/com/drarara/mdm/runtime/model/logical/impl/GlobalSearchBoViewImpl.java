/*
 * Immutable entry in a global search configuration: a named business object view with its display
 * position, view type, search type, search parameter and result cap. All fields are final and
 * assigned once in the constructor, and GlobalSearchConfigImpl creates entries through its add
 * method. The name serves directly as the unique name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.BrowseBusinessViewAction;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IGlobalSearchBoView;
import com.drarara.mdm.runtime.model.logical.ISearchParameter;
import com.drarara.mdm.runtime.model.logical.ISearchTypeConfig;

public class GlobalSearchBoViewImpl implements IGlobalSearchBoView {

	private final Integer position;
	private final IBusinessObjectView businessObjectView;
	private final ISearchTypeConfig searchTypeConfig;
	private final ISearchParameter searchParameter;
	private final Integer maxResults;
	private final String name;
	private final BrowseBusinessViewAction.ViewType viewType;

	/**
	 * The parameter order differs from the field order: the view type comes fourth, between the
	 * business object view and the search type config.
	 */
	public GlobalSearchBoViewImpl(String name, Integer position, IBusinessObjectView businessObjectView, BrowseBusinessViewAction.ViewType viewType,
			ISearchTypeConfig searchTypeConfig, ISearchParameter searchParameter, Integer maxResults) {
		super();
		this.position = position;
		this.businessObjectView = businessObjectView;
		this.searchTypeConfig = searchTypeConfig;
		this.searchParameter = searchParameter;
		this.maxResults = maxResults;
		this.name = name;
		this.viewType = viewType;
	}

	@Override
	public Integer getPosition() {
		return position;
	}

	@Override
	public IBusinessObjectView getBusinessObjectView() {
		return businessObjectView;
	}

	@Override
	public ISearchTypeConfig getSearchTypeConfig() {
		return searchTypeConfig;
	}

	@Override
	public ISearchParameter getSearchParameter() {
		return searchParameter;
	}

	@Override
	public Integer getMaxResults() {
		return maxResults;
	}

	@Override
	public BrowseBusinessViewAction.ViewType getViewType() {
		return viewType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUniqueName() {
		// No parent name is prepended, so two entries with the same name share one unique name.
		return getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		// "Customers" becomes "GlobalSearchBoView.Customers".
		return "GlobalSearchBoView." + getUniqueName();
	}

}
