/*
 * Top-level global search settings: whether a "search for" dropdown is displayed, whether the view
 * entries are sorted alphabetically, and the list of GlobalSearchBoView entries. Both flags
 * default to true.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchConfig {

	protected boolean displaySearchForDropdown = true;
	protected boolean sortBoViewsAlphabetically = true;

	/**
	 * Starts empty; the getter returns this live list, so it can be edited in place.
	 */
	protected List<GlobalSearchBoView> globalSearchBoViews = new ArrayList<>();

	public boolean isDisplaySearchForDropdown() {
		return this.displaySearchForDropdown;
	}
	public void setDisplaySearchForDropdown(boolean displaySearchForDropdown) {
		this.displaySearchForDropdown = displaySearchForDropdown;
	}

	public boolean isSortBoViewsAlphabetically() {
		return this.sortBoViewsAlphabetically;
	}
	public void setSortBoViewsAlphabetically(boolean sortBoViewsAlphabetically) {
		this.sortBoViewsAlphabetically = sortBoViewsAlphabetically;
	}

	public List<GlobalSearchBoView> getGlobalSearchBoViews() {
		return this.globalSearchBoViews;
	}
	public void setGlobalSearchBoViews(List<GlobalSearchBoView> globalSearchBoViews) {
		this.globalSearchBoViews = globalSearchBoViews;
	}

}
