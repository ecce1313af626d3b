/*
 * Declares persistence queries for the activities of an application within a data branch,
 * returning the Activity implementation type. Each list method pages with firstResult and
 * maxResults and has a count method taking the same filters. It parallels ActivityExplorer's
 * queries but takes an IApplication and a DataBranchID instead of an application name and a
 * DataEditionID. It adds lookup by workflow names and has no administered-activities query.
 */
package com.drarara.platform.runtime.activity.dao;

import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.platform.DataBranchID;
import com.drarara.platform.runtime.activity.impl.Activity;

import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * DAO to query activities.
 */
public interface ActivityDao {

	// -------------------------------------------------------------
	// ACTIVITY
	// -------------------------------------------------------------
	List<Activity> getActivities(IApplication application, DataBranchID dataBranchID, long firstResult, int maxResults);

	long getActivitiesCount(IApplication application, DataBranchID dataBranchID);

	Activity getActivity(IApplication application, DataBranchID dataBranchID, UUID activityUUID);

	List<Activity> findPendingActivities(IApplication application, DataBranchID dataBranchID, Set<String> notificationRoles, long firstResult, int maxResults);

	long getPendingActivitiesCount(IApplication application, DataBranchID dataBranchID, Set<String> notificationRoles);

	List<Activity> findInProgressActivities(IApplication application, DataBranchID dataBranchID, String userID, long firstResult, int maxResults);

	List<Activity> findUserRelatedActivities(IApplication application, DataBranchID dataBranchID, String userID, int roleCount, Set<UUID> roleUUIDs, long firstResult, int maxResults);

	long getUserRelatedActivitiesCount(IApplication application, DataBranchID dataBranchID, String userID, int roleCount, Set<UUID> roleUUIDs);

	long getInProgressActivitiesCount(IApplication application, DataBranchID dataBranchID, String userID);

	/**
	 * Filters by a set of workflow names; getActivitiesByWorkflowsCount gives the total for the
	 * same set.
	 */
	List<Activity> findActivitiesByWorkflows(IApplication application, DataBranchID dataBranchID, Set<String> workflowNames, long firstResult, int maxResults);

	long getActivitiesByWorkflowsCount(IApplication application, DataBranchID dataBranchID, Set<String> workflowNames);
	
}
