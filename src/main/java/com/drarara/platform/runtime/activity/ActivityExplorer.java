/*
 * Declares read-only queries over the activities of a named application within one data edition.
 * Each list query pairs with a count query that takes the same filters without the paging
 * arguments, so a caller can fetch one page via firstResult and maxResults and still show the
 * total. The whole-application, in-progress and user-related queries declare
 * ClosedDataEditionException; the pending and administered ones do not.
 */
package com.drarara.platform.runtime.activity;

import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.platform.DataEditionID;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public interface ActivityExplorer {

	// -------------------------------------------------------------
	// ACTIVITIES
	// Query on the whole application
	// -------------------------------------------------------------

	List<IActivity> getActivities(String applicationName, DataEditionID dataEditionID, long firstResult, int maxResults) throws ClosedDataEditionException;

	long getActivitiesCount(String applicationName, DataEditionID dataEditionID) throws ClosedDataEditionException;

	IActivity getActivity(String applicationName, DataEditionID dataEditionID, UUID activityUUID) throws ClosedDataEditionException;

	List<IActivity> findInProgressActivities(String applicationName, DataEditionID dataEditionID, String userID, long firstResult, int maxResults)
			throws ClosedDataEditionException;

	/**
	 * Takes the same user and role arguments as getUserRelatedActivitiesCount, which gives the
	 * total for this paged list.
	 */
	List<IActivity> findUserRelatedActivities(String applicationName, DataEditionID dataEditionID, String userID, int roleCount, Set<UUID> roleUUIDs,
			long firstResult, int maxResults) throws ClosedDataEditionException;

	long getUserRelatedActivitiesCount(String applicationName, DataEditionID dataEditionID, String userID, int roleCount, Set<UUID> roleUUIDs)
			throws ClosedDataEditionException;

	long getInProgressActivitiesCount(String applicationName, DataEditionID dataEditionID, String userID) throws ClosedDataEditionException;

	/**
	 * Pending and administered queries filter by role names as strings, whereas the user-related
	 * queries take role UUIDs.
	 */
	List<IActivity> findPendingActivities(String applicationName, DataEditionID dataEditionID, Set<String> notificationRoles, long firstResult, int maxResults);

	long getPendingActivitiesCount(String applicationName, DataEditionID dataEditionID, Set<String> notificationRoles);

	List<IActivity> findAdministeredActivities(String applicationName, DataEditionID dataEditionID, Set<String> administrationRoles, long firstResult, int maxResults);

	long getAdministeredActivitiesCount(String applicationName, DataEditionID dataEditionID, Set<String> administrationRoles);
}
