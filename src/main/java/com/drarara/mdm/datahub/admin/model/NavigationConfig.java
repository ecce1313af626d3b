/*
 * Holds the list of navigation groups. It starts empty, the getter returns the live list, and the
 * setter replaces it without copying.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.ArrayList;
import java.util.List;

public class NavigationConfig {
	protected List<AbstractNavigationGroup> navigationGroups = new ArrayList<>();

	public List<AbstractNavigationGroup> getNavigationGroups() {
		return this.navigationGroups;
	}

	public void setNavigationGroups(List<AbstractNavigationGroup> navigationGroups) {
		this.navigationGroups = navigationGroups;
	}
}
