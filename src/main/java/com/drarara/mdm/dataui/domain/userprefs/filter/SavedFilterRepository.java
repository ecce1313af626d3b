/*
 * Declares the storage operations for saved filters and for users' selections of them, each scoped
 * by a DataLocationName and most also by an ApplicationName. Filters are read in several slices:
 * all filters for a user, by view type and entity, by owner, shared ones, and those a user
 * selected. Inserting a filter returns a FilterId, which SavedFilter.setFilterId can record once
 * on the inserted object. Selections link a FilterId to a user name and are added, removed, tested
 * and counted separately from the filters themselves.
 */
package com.drarara.mdm.dataui.domain.userprefs.filter;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;

import java.util.Collection;

public interface SavedFilterRepository {

	public Collection<SavedFilter> findAllFilters(DataLocationName dlocName, ApplicationName appName, String userName);

	public Collection<SavedFilter> findSavedFilters(DataLocationName dlocName, ApplicationName appName, DataAccessViewType viewType,
			EntityName entityName, String userName, String colName);

	/**
	 * Looks up by id within one data location only.
	 */
	public SavedFilter findByFilterId(DataLocationName dlocName, FilterId filterId);

	/**
	 * Tells whether a selection links this filter to this user.
	 */
	public boolean isSelectedByUser(DataLocationName dlocName, FilterId filterId, String userName);

	public Collection<SavedFilter> selectOwnedFilters(DataLocationName dlocName, ApplicationName appName, DataAccessViewType viewType,
			EntityName entityName, String userName);

	public Collection<SavedFilter> selectSharedFilters(DataLocationName dlocName, ApplicationName appName, DataAccessViewType viewType,
			EntityName entityName);

	public Collection<SavedFilter> selectSelectedFilters(DataLocationName dlocName, ApplicationName appName, DataAccessViewType viewType,
			EntityName entityName, String username);

	/**
	 * Counts the number of selections for the given filterId
	 */
	public int countFilterSelection(DataLocationName dlocName, FilterId filterId);

	public long countOwnedFilters(DataLocationName dlocName, ApplicationName appName, String userName);

	public long countSharedFilters(DataLocationName dlocName, ApplicationName appName, String userName);

	/**
	 * The returned id is the only way this contract hands back the identity of a new filter.
	 */
	public FilterId insertSavedFilter(DataLocationName dlocName, ApplicationName appName, SavedFilter filter);

	/**
	 * Takes just the data location, so the filter itself must already carry its id.
	 */
	public void updateSavedFilter(DataLocationName dlocName, SavedFilter filter);

	public void deleteSavedFilter(DataLocationName dlocName, FilterId filter);

	public void insertSelectedFilter(DataLocationName dataLocationName, FilterId filterId, String userName);

	public void deleteSelectedFilter(DataLocationName dataLocationName, FilterId filterId, String userName);

	/**
	 * Removal is scoped by data location, application and user name rather than by id.
	 */
	public void deleteSavedFilters(DataLocationName dataLocationName, ApplicationName applicationName, String username);

}
