package com.drarara.mdm.dashboard.core.dao;

import com.drarara.mdm.dashboard.core.RevisionId;

import java.util.Set;

import javax.annotation.Nonnull;

import org.springframework.dao.ConcurrencyFailureException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * A DAO for {@link DashboardObjectRecord}s.
 * 
 */
public interface DashboardObjectRecordDao {

	/**
	 * Stores a new record and returns the stored version. Spring raises
	 * DataIntegrityViolationException when the insert breaks a database constraint, for example a
	 * duplicate key.
	 */
	@Nonnull
	DashboardObjectRecord insertDashboardObjectRecord(@Nonnull DashboardObjectRecord dashboardObject) throws DataIntegrityViolationException;

	/**
	 * Updates the {@link DashboardObjectRecord} matching the specified ID. This call does not modify the ID.
	 * 
	 * @param dashboardObject The new version of the dashboard object. This call does not modify the ID.
	 * @return the updated dashboard object.
	 */
	@Nonnull
	DashboardObjectRecord updateDashboardObjectRecord(@Nonnull DashboardObjectRecord dashboardObject) throws ConcurrencyFailureException;

	/**
	 * Removes all of the {@link DashboardObjectRecord}s for the given application name.
	 */
	void removeAll(@Nonnull String dashboardApplicationName);

	/**
	 * Get the unique corresponding {@link DashboardObjectRecord}.
	 * 
	 * @param dashboardApplicationName the dashboard application's name
	 * @param type the type of the object to load
	 * @param objectName the name of the object to load
	 * @return The corresponding {@link DashboardObjectRecord}
	 * @throws DataRetrievalFailureException when there is zero or more than one result matching thoses criteria
	 */
	@Nonnull
	DashboardObjectRecord getDashboardObjectRecord(@Nonnull String dashboardApplicationName, @Nonnull DashboardObjectType type, @Nonnull String objectName)
			throws DataRetrievalFailureException;

	/**
	 * Get all of the stored {@link DashboardObjectRecord}s (deleted or not deleted) for the given application name.
	 */
	@Nonnull
	Set<DashboardObjectRecord> findByAppName(@Nonnull String dashboardApplicationName);

	/**
	 * Get all of the {@link DashboardObjectRecord}s (deleted or not deleted) for the given application name since a specified revision ID.
	 */
	@Nonnull
	Set<DashboardObjectRecord> findByAppNameSinceRevisionId(@Nonnull String dashboardApplicationName, @Nonnull RevisionId revisionId);

	/**
	 * Get all of the not deleted {@link DashboardObjectRecord}s for the given application name.
	 */
	@Nonnull
	Set<DashboardObjectRecord> findNotDeletedByAppName(@Nonnull String dashboardApplicationName);

	/**
	 * Get all of the notDeleted {@link DashboardObjectRecord}s for the given application name and dashboard object type.
	 */
	@Nonnull
	Set<DashboardObjectRecord> findNotDeletedByAppNameAndType(@Nonnull String dashboardApplicationName, @Nonnull DashboardObjectType dashboardObjectType);

	/**
	 * Get all of the {@link DashboardObjectRecord}s for the given type.
	 */
	@Nonnull
	Set<DashboardObjectRecord> findByType(@Nonnull DashboardObjectType dashboardObjectType);

	/**
	 * @param dashboardApplicationName the dashboard application's name
	 * @return The last {@link RevisionId} of the {@link DashboardObjectRecord}s for this application name
	 * @throws DataRetrievalFailureException when there is no corresponding RevisionId
	 */
	@Nonnull
	RevisionId getLastRevisionId(@Nonnull String dashboardApplicationName) throws DataRetrievalFailureException;

	/**
	 * Moves the records stored under the old application name to the new name. Callers holding a
	 * record or query keyed by the old name must use the new name after this call. Both names are
	 * required to be non-null.
	 */
	void updateApplicationName(@Nonnull String oldDashboardApplicationName, @Nonnull String newDashboardApplicationName);

}
