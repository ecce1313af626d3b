/*
 * Mutable bean for a navigation group: an optional label and an ordered list of items.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * A navigation group listing its own navigation items.
 */
public class NavigationGroup extends AbstractNavigationGroup {
	protected String label;
	/**
	 * Starts empty and the getter returns the live list, so items can be appended in place; the
	 * setter swaps in the caller's list.
	 */
	protected List<NavigationItem> navigationItems = new ArrayList<>();

	@Nullable
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<NavigationItem> getNavigationItems() {
		return navigationItems;
	}

	public void setNavigationItems(List<NavigationItem> navigationItems) {
		this.navigationItems = navigationItems;
	}
}
