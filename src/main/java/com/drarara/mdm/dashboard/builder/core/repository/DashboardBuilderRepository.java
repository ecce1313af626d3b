package com.drarara.mdm.dashboard.builder.core.repository;

import com.drarara.mdm.dashboard.builder.core.AppInfo;
import com.drarara.mdm.dashboard.builder.core.DashboardApp;
import com.drarara.mdm.dashboard.builder.core.DashboardObject;
import com.drarara.mdm.dashboard.core.RevisionId;
import com.drarara.mdm.dashboard.core.YamlContent;

import java.util.Map;
import java.util.Set;

import org.springframework.dao.DataAccessException;

/**
 * Repository of dashboard apps, where each app holds an app info object plus queries, charts,
 * dashboards and data sources, all addressed by app name. Every method declares Spring's unchecked
 * DataAccessException. getDashboardApp returns null for an unknown app, while the other reads take
 * the name as given. A revision id obtained from getLastRevisionId can later be passed to
 * findChangedDashboardObjectsSinceRevisionId to fetch what changed since then; the app info object
 * is never part of that result. Update and delete methods take prevRevId, the revision the caller
 * based its change on, and declare ConflictingChangeException. createAppInfo and the add methods
 * also declare it, but they take no revision. removeDashboardApp and renameDashboardApp declare
 * only DataAccessException.
 */
public interface DashboardBuilderRepository {

	/**
	 * Returns a {@link Map} of all existing dashboard apps with their
	 * definition. The map key is the dashboard app name.
	 * 
	 * @return the map of app infos
	 * @throws DataAccessException
	 */
	Map<String, AppInfo> getAllAppInfos() throws DataAccessException;

	/**
	 * Returns latest revision id for the objects in the {@code appName} dashboard
	 * app.
	 *
	 * @param appName
	 *            Dashboard app name
	 *
	 * @return the latest revision id for the objects of the dashboard app.
	 */
	RevisionId getLastRevisionId(String appName) throws DataAccessException;

	/**
	 * Returns a {@link DashboardApp} instance with all its objects for a given
	 * {@code appName}.
	 *
	 * @param appName
	 *            Dashboard app name
	 * 
	 * @return dashboard app instance or null if no dashboard app exists with the
	 *         given {@code appName}.
	 */
	DashboardApp getDashboardApp(final String appName) throws DataAccessException;

	/**
	 * Find all objects of the {@code appName} dashboard app that where added,
	 * removed or updated after the specified {@code revisionId}. This function
	 * doesn't include the app information object but only queries, charts,
	 * dashboards and data sources.
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param revisionId
	 *            The previous revision id
	 * 
	 * @return a set of DashboardObject added, removed or updated after the
	 *         specified {@code revisionId}
	 */
	Set<DashboardObject> findChangedDashboardObjectsSinceRevisionId(final String appName, final RevisionId revisionId)
			throws DataAccessException;

	/**
	 * Checks if a dashboard app exists in repository, whatever its content.
	 *
	 * @param appName
	 *            Dashboard app name
	 * 
	 * @return <code>true</code> if the app exists in repository,
	 *         <code>false</code> otherwise.
	 */
	boolean isDashboardAppExists(String appName) throws DataAccessException;

	/**
	 * Creates a new app in the repository, with the specified {@code content} and
	 * {@code creator}.
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param content
	 *            Dashboard app content
	 * @param creator
	 *            Dashboard app creator username
	 */
	void createAppInfo(String appName, YamlContent content, String creator)
			throws ConflictingChangeException, DataAccessException;

	/**
	 * Creates a new query in the dashboard app {@code appName}
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param queryName
	 *            Query name
	 * @param content
	 *            Query content
	 * @param creator
	 *            Query creator
	 */
	void addQuery(String appName, String queryName, YamlContent content, String creator)
			throws ConflictingChangeException, DataAccessException;

	/**
	 * Creates a new chart in the dashboard app {@code appName}.
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param chartName
	 *            Chart name
	 * @param content
	 *            Chart content
	 * @param creator
	 *            Chart creator
	 */
	void addChart(String appName, String chartName, YamlContent content, String creator)
			throws ConflictingChangeException, DataAccessException;

	/**
	 * Creates a new dashboard in the dashboard app {@code appName}.
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param dashboardName
	 *            Dashboard name
	 * @param content
	 *            Dashboard content
	 * @param creator
	 *            Dashboard creator
	 */
	void addDashboard(String appName, String dashboardName, YamlContent content, String creator)
			throws ConflictingChangeException, DataAccessException;

	/**
	 * Creates a new data source in the dashboard app {@code appName}.
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param dataSourceName
	 *            Data source name
	 * @param content
	 *            Data source content
	 * @param creator
	 *            Data source creator
	 */
	void addDataSource(String appName, String dataSourceName, YamlContent content, String creator)
			throws ConflictingChangeException, DataAccessException;

	/**
	 * Updates the content of a dashboard app in the repository. Last modification
	 * tag is also updated (modification date and updator).
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param content
	 *            Dashboard app content
	 * @param updator
	 *            Dashboard app updator username
	 * @param prevRevId
	 *            the problem object previous revision ID
	 */
	void updateAppInfo(String appName, YamlContent content, String updator, RevisionId prevRevId)
			throws ConflictingChangeException, DataAccessException;

	/**
	 * Updates a query in the dashboard app {@code appName}. Last modification tag
	 * is also updated (modification date and updator).
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param queryName
	 *            Query name
	 * @param content
	 *            Query content
	 * @param updator
	 *            Query updator
	 * @param prevRevId
	 *            the problem object previous revision ID
	 */
	void updateQuery(String appName, String queryName, YamlContent content, String updator, RevisionId prevRevId)
			throws ConflictingChangeException, DataAccessException;

	/**
	 * Updates a chart in the dashboard app {@code appName}. Last modification tag
	 * is also updated (modification date and updator).
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param chartName
	 *            Chart name
	 * @param content
	 *            Chart content
	 * @param updator
	 *            Chart updator
	 * @param prevRevId
	 *            the problem object previous revision ID
	 */
	void updateChart(String appName, String chartName, YamlContent content, String updator, RevisionId prevRevId)
			throws ConflictingChangeException, DataAccessException;

	/**
	 * Updates a dashboard in the dashboard app {@code appName}. Last modification
	 * tag is also updated (modification date and updator).
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param dashboardName
	 *            Dashboard name
	 * @param content
	 *            Dashboard content
	 * @param updator
	 *            Dashboard updator
	 * @param prevRevId
	 *            the problem object previous revision ID
	 */
	void updateDashboard(String appName, String dashboardName, YamlContent content, String updator, RevisionId prevRevId)
			throws ConflictingChangeException, DataAccessException;

	/**
	 * Updates a data source in the dashboard app {@code appName}. Last modification
	 * tag is also updated (modification date and updator).
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param dataSourceName
	 *            Data source name
	 * @param content
	 *            Data source content
	 * @param updator
	 *            Data source updator
	 * @param prevRevId
	 *            the problem object previous revision ID
	 */
	void updateDataSource(String appName, String dataSourceName, YamlContent content, String updator,
			RevisionId prevRevId) throws ConflictingChangeException, DataAccessException;

	/**
	 * Delete a query from the dashboard app {@code appName}.
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param queryName
	 *            Query name
	 * @param remover
	 *            Query remover
	 * @param prevRevId
	 *            the problem object previous revision ID
	 */
	void deleteQuery(String appName, String queryName, String remover, RevisionId prevRevId)
			throws ConflictingChangeException, DataAccessException;

	/**
	 * Delete a chart from the dashboard app {@code appName}.
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param chartName
	 *            Chart name
	 * @param remover
	 *            Chart remover
	 * @param prevRevId
	 *            the problem object previous revision ID
	 */
	void deleteChart(String appName, String chartName, String remover, RevisionId prevRevId)
			throws ConflictingChangeException, DataAccessException;

	/**
	 * Delete a dashboard from the dashboard app {@code appName}.
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param dashboardName
	 *            Dashboard name
	 * @param remover
	 *            Dashboard remover
	 * @param prevRevId
	 *            the problem object previous revision ID
	 */
	void deleteDashboard(String appName, String dashboardName, String remover, RevisionId prevRevId)
			throws ConflictingChangeException, DataAccessException;

	/**
	 * Delete a data source from the dashboard app {@code appName}.
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param dataSourceName
	 *            Data source name
	 * @param remover
	 *            Data source remover
	 * @param prevRevId
	 *            the problem object previous revision ID
	 */
	void deleteDataSource(String appName, String dataSourceName, String remover, RevisionId prevRevId)
			throws ConflictingChangeException, DataAccessException;

	/**
	 * Remove a dashboard app.
	 *
	 * @param appName
	 *            Dashboard app name
	 */
	void removeDashboardApp(String appName) throws DataAccessException;

	/**
	 * Rename a dashboard app.
	 *
	 * @param appName
	 *            Dashboard app name
	 * @param newAppName
	 *            The new name of the dashboard app
	 */
	void renameDashboardApp(String appName, String newAppName) throws DataAccessException;
}
