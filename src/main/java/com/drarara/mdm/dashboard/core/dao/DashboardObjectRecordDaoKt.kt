package com.drarara.mdm.dashboard.core.dao

import com.drarara.mdm.dashboard.core.RevisionId
import org.springframework.dao.ConcurrencyFailureException
import org.springframework.dao.DataIntegrityViolationException
import org.springframework.dao.DataRetrievalFailureException

/**
 * Data access object for [DashboardObjectRecord]
 *
 */
interface DashboardObjectRecordDaoKt {


  /**
   * Inserts the given [DashboardObjectRecord] and returns it with audit information and revisionIs set.
   *
   * When inserting the object, a new revisionId is generated and added to the stored record.
   * The function returns the inserted object.
   *
   * @param dashboardObjectRecord Inserted object. Must be defined in a transaction
   * @return The inserted dashboard record
   */
  @Throws(DataIntegrityViolationException::class)
  fun insertDashboardObjectRecord(dashboardObjectRecord: DashboardObjectRecord) : DashboardObjectRecord

  /**
   * Updates the given [DashboardObjectRecord] and returns it with audit information and revisionIs set.
   *
   * When updating the object, a new revisionId is generated and added to the stored record.
   * The function returns the updated object.
   *
   * @param dashboardObjectRecord Updated object. Must be defined in a transaction
   * @return The updated dashboard record with its revision id.
   */
  @Throws(ConcurrencyFailureException::class)
  fun updateDashboardObjectRecord(dashboardObjectRecord: DashboardObjectRecord) : DashboardObjectRecord

  /**
   * Remove all dashboard records irrelevant of their objectype for the given application.
   *
   * @param appName Application name
   */
  fun removeAll(appName : String)

  /**
   * Returns the [DashboardObjectRecord] with given unique fields
   *
   * The function has to be called in a transaction
   *
   * @param appName Application name
   * @param objectType Object type
   * @param objectName Object name
   */
  @Throws(DataRetrievalFailureException::class)
  fun getDashboardObjectRecord(appName:String, objectType: DashboardObjectType, objectName:String) : DashboardObjectRecord

  /**
   * Returns the list of [DashboardObjectRecord] registered for the given application name.
   *
   * The function has to be called in a transaction
   *
   * @param appName Application name
   */
  fun findByAppName(appName:String) : Set<DashboardObjectRecord>

  /**
   * Returns the list of [DashboardObjectRecord] registered for the given application name,
   * since a given revision id.
   *
   * @param appName Application name
   * @param revid Revision id
   */
  fun findByAppNameSinceRevisionId(appName: String, revid: RevisionId): Set<DashboardObjectRecord>

  /**
   * Returns the list of [DashboardObjectRecord] from a given type registered for the given application name.
   *
   * The function has to be called in a transaction
   *
   * @param appName Application name
   * @param objectType Object type
   */
  fun findByAppNameAndType(appName:String, objectType: DashboardObjectType) : Set<DashboardObjectRecord>

  /**
   * Returns the list of [DashboardObjectRecord] from a given type, for all applications.
   *
   * The function has to be called in a transaction
   *
   * @param objectType Object type
   */
  fun findByType(objectType: DashboardObjectType) : Set<DashboardObjectRecord>

  /**
   * Returns the last registered revisionId for the given application name.
   *
   * @param appName Application name
   * @throws DataRetrievalFailureException when no revision id can be retrieved.
   */
  @Throws(DataRetrievalFailureException::class)
  fun getLastRevisionId(appName: String) : RevisionId

}
