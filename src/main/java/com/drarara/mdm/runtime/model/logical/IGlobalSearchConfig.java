/*
 * Global search settings: whether a dropdown is shown, alphabetical sorting, and the business
 * views that are searched.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.List;

public interface IGlobalSearchConfig {

	boolean isDisplaySearchForDropdown();

	boolean isSortBOViewsAlphabetically();

	List<IGlobalSearchBoView> getAllGlobalSearchBoViews();
}
