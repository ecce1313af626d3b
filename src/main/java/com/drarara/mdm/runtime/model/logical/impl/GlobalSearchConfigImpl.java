/*
 * Holds global search settings: two display flags fixed at construction and a growing list of
 * business object view entries. addGlobalSearchBoView builds each entry and appends it.
 * getAllGlobalSearchBoViews hands back that same list.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.BrowseBusinessViewAction;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IGlobalSearchBoView;
import com.drarara.mdm.runtime.model.logical.IGlobalSearchConfig;
import com.drarara.mdm.runtime.model.logical.ISearchParameter;
import com.drarara.mdm.runtime.model.logical.ISearchTypeConfig;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchConfigImpl implements IGlobalSearchConfig {

	private final boolean displaySearchForDropdown;

	private final boolean sortBOViewsAlphabetically;

	/**
	 * Keeps insertion order; nothing in this class sorts it, whatever the alphabetical flag holds.
	 */
	private final List<IGlobalSearchBoView> globalSearchBoViews = new ArrayList<IGlobalSearchBoView>();

	public GlobalSearchConfigImpl(boolean displaySearchForDropdown, boolean sortBOViewsAlphabetically) {
		super();
		this.displaySearchForDropdown = displaySearchForDropdown;
		this.sortBOViewsAlphabetically = sortBOViewsAlphabetically;
	}

	@Override
	public boolean isDisplaySearchForDropdown() {
		return displaySearchForDropdown;
	}

	@Override
	public boolean isSortBOViewsAlphabetically() {
		return sortBOViewsAlphabetically;
	}

	@Override
	public List<IGlobalSearchBoView> getAllGlobalSearchBoViews() {
		// Returns the internal list itself, so changes a caller makes to it show up here.
		return globalSearchBoViews;
	}

	/**
	 * There is no duplicate check on name or position, and the new entry is returned so the caller
	 * can keep using it.
	 */
	public IGlobalSearchBoView addGlobalSearchBoView(String name, Integer position, IBusinessObjectView businessObjectView,
			BrowseBusinessViewAction.ViewType viewType, ISearchTypeConfig searchTypeConfig, ISearchParameter searchParameter, Integer maxResults) {
		GlobalSearchBoViewImpl gsc = new GlobalSearchBoViewImpl(name, position, businessObjectView, viewType, searchTypeConfig, searchParameter, maxResults);
		globalSearchBoViews.add(gsc);
		return gsc;
	}

}
