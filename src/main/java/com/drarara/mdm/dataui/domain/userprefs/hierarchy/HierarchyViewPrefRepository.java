/*
 * Contract for loading and saving one user's hierarchy view preference per boViewName and view
 * type; loading may return null.
 */
package com.drarara.mdm.dataui.domain.userprefs.hierarchy;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.dataui.domain.userprefs.UserPrefContext;

import javax.annotation.Nullable;

public interface HierarchyViewPrefRepository {
	@Nullable
	HierarchyViewPref getHierarchyViewPref(UserPrefContext context, String boViewName, DataAccessViewType viewType);

	void saveHierarchyViewPref(UserPrefContext userPrefContext, String boViewName, DataAccessViewType viewType, HierarchyViewPref pref);
}
