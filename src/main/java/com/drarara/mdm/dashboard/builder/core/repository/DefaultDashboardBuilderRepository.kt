/*
 * Stores and reads the objects of a dashboard app (its app info, queries, charts, dashboards and
 * data sources) as DAO records keyed by app name, object type and object name. The public create,
 * update and delete methods pass these keys to three private helpers, which add an auditing tag
 * built from the caller's name and the provider's current date. Updates and deletes use optimistic
 * concurrency: the caller passes the revision id it last saw, and a mismatch or a DAO concurrency
 * failure becomes a ConflictingChangeException carrying the stored object as it is now. Deleting
 * only sets a deleted flag, and creating a name whose record is flagged deleted reuses that
 * record.
 */
package com.drarara.mdm.dashboard.builder.core.repository

import com.drarara.commons.util.time.CurrentDateProvider
import com.drarara.mdm.dashboard.builder.core.AppInfo
import com.drarara.mdm.dashboard.builder.core.DashboardApp
import com.drarara.mdm.dashboard.builder.core.DashboardObject
import com.drarara.mdm.dashboard.core.AuditingTag
import com.drarara.mdm.dashboard.core.RevisionId
import com.drarara.mdm.dashboard.core.YamlContent
import com.drarara.mdm.dashboard.core.dao.DashboardObjectRecord
import com.drarara.mdm.dashboard.core.dao.DashboardObjectRecord.Companion.APP_INFO_NAME
import com.drarara.mdm.dashboard.core.dao.DashboardObjectRecordDao
import com.drarara.mdm.dashboard.core.dao.DashboardObjectType
import com.drarara.mdm.dashboard.core.dao.DashboardObjectType.APP_INFO
import com.drarara.mdm.dashboard.core.dao.DashboardObjectType.CHART
import com.drarara.mdm.dashboard.core.dao.DashboardObjectType.DASHBOARD
import com.drarara.mdm.dashboard.core.dao.DashboardObjectType.DATA_SOURCE
import com.drarara.mdm.dashboard.core.dao.DashboardObjectType.QUERY
import org.springframework.dao.ConcurrencyFailureException
import org.springframework.dao.DataIntegrityViolationException
import org.springframework.dao.DataRetrievalFailureException

/**
 * This class is responsible for managing the data access and persistence logic of [DashboardApp]s.
 */
class DefaultDashboardBuilderRepository(
    private val dashboardObjectRecordDao: DashboardObjectRecordDao,
    private val currentDateProvider: CurrentDateProvider
) : DashboardBuilderRepository {

    /**
     * Each record is cast to AppInfo, so a record that converts to another object type throws
     * ClassCastException; associateBy keeps the last AppInfo when two share an application name.
     */
    override fun getAllAppInfos(): Map<String, AppInfo> =
        dashboardObjectRecordDao.findByType(DashboardObjectType.APP_INFO)
            .map { DashboardObject.fromDashboardObjectRecord(it) as AppInfo }
            .associateBy { it.applicationName }

    /**
     * Builds the app from every record the DAO returns for this app name, whatever its type.
     */
    override fun getDashboardApp(appName: String): DashboardApp =
        dashboardObjectRecordDao.findByAppName(appName)
            .let { DashboardObject.fromDashboardObjectRecords<DashboardObject>(it) }
            .let { DashboardApp.from(it) }

    /**
     * Returns only what the DAO reports as changed since the given revision, turned into objects;
     * the Set drops objects that compare equal.
     */
    override fun findChangedDashboardObjectsSinceRevisionId(appName: String, revid: RevisionId): Set<DashboardObject> =
            dashboardObjectRecordDao.findByAppNameSinceRevisionId(appName, revid)
                .let { DashboardObject.fromDashboardObjectRecords(it) }

    @Throws(ConflictingChangeException::class)
    override fun createAppInfo(appName: String, content: YamlContent, creatorName: String) {
        // App info always uses the fixed APP_INFO_NAME, so an app holds at most one live app info
        // record and a second create conflicts.
        createDashboardObject(appName, APP_INFO, APP_INFO_NAME, content, creatorName)
    }

    @Throws(ConflictingChangeException::class)
    override fun updateAppInfo(appName: String, content: YamlContent, updatorName: String, from: RevisionId) {
        updateDashboardObjectContent(appName, APP_INFO, APP_INFO_NAME, updatorName, from, content)
    }

    @Throws(ConflictingChangeException::class)
    override fun addQuery(appName: String, queryName: String, content: YamlContent, creatorName: String) {
        createDashboardObject(appName, QUERY, queryName, content, creatorName)
    }

    @Throws(ConflictingChangeException::class)
    override fun addChart(appName: String, chartName: String, content: YamlContent, creatorName: String) {
        createDashboardObject(appName, CHART, chartName, content, creatorName)
    }

    @Throws(ConflictingChangeException::class)
    override fun addDashboard(appName: String, dashboardName: String, content: YamlContent, creatorName: String) {
        createDashboardObject(appName, DASHBOARD, dashboardName, content, creatorName)
    }

    @Throws(ConflictingChangeException::class)
    override fun addDataSource(appName: String, dsName: String, content: YamlContent, creatorName: String) {
        createDashboardObject(appName, DATA_SOURCE, dsName, content, creatorName)
    }

    @Throws(ConflictingChangeException::class)
    override fun updateQuery(appName: String, queryName: String, content: YamlContent, updatorName: String, from: RevisionId) {
        updateDashboardObjectContent(appName, QUERY, queryName, updatorName, from, content)
    }

    @Throws(ConflictingChangeException::class)
    override fun updateChart(appName: String, chartName: String, content: YamlContent, updatorName: String, from: RevisionId) {
        updateDashboardObjectContent(appName, CHART, chartName, updatorName, from, content)
    }

    @Throws(ConflictingChangeException::class)
    override fun updateDashboard(appName: String, dashboardName: String, content: YamlContent, updatorName: String, from: RevisionId) {
        updateDashboardObjectContent(appName, DASHBOARD, dashboardName, updatorName, from, content)
    }

    @Throws(ConflictingChangeException::class)
    override fun updateDataSource(appName: String, dsName: String, content: YamlContent, updatorName: String, from: RevisionId) {
        updateDashboardObjectContent(appName, DATA_SOURCE, dsName, updatorName, from, content)
    }

    @Throws(ConflictingChangeException::class)
    override fun deleteQuery(appName: String, queryName: String, updatorName: String, from: RevisionId) {
        // A soft delete: the record stays stored with deleted set to true, and the same revision
        // check as for updates applies.
        deleteDashboardObjectDeleteFlag(appName, QUERY, queryName, updatorName, from)
    }

    @Throws(ConflictingChangeException::class)
    override fun deleteChart(appName: String, chartName: String, updatorName: String, from: RevisionId) {
        deleteDashboardObjectDeleteFlag(appName, CHART, chartName, updatorName, from)
    }

    @Throws(ConflictingChangeException::class)
    override fun deleteDashboard(appName: String, dashboardName: String, updatorName: String, from: RevisionId) {
        deleteDashboardObjectDeleteFlag(appName, DASHBOARD, dashboardName, updatorName, from)
    }

    @Throws(ConflictingChangeException::class)
    override fun deleteDataSource(appName: String, dsName: String, updatorName: String, from: RevisionId) {
        deleteDashboardObjectDeleteFlag(appName, DATA_SOURCE, dsName, updatorName, from)
    }

    /**
     * Unlike the delete methods, which only flag records, this hands the whole app to the DAO's
     * removeAll.
     */
    override fun removeDashboardApp(appName: String) =
        dashboardObjectRecordDao.removeAll(appName)

    override fun getLastRevisionId(appName: String): RevisionId =
        dashboardObjectRecordDao.getLastRevisionId(appName)

    /**
     * An app counts as existing only if its app info record can be read, whatever its deleted
     * flag; an app with other records but no app info reads as absent.
     */
    override fun isDashboardAppExists(appName: String): Boolean =
        try {
            // The result is discarded; only whether the lookup throws matters.
            dashboardObjectRecordDao.getDashboardObjectRecord(appName, APP_INFO, APP_INFO_NAME)
            true
        } catch (e: DataRetrievalFailureException) {
            false
        }

    /**
     * The rename is left entirely to the DAO, keyed by the old application name.
     */
    override fun renameDashboardApp(appName: String, newName: String) =
        dashboardObjectRecordDao.updateApplicationName(appName, newName)

    /**
     * Has three outcomes: no stored record leads to an insert, a record flagged deleted is
     * overwritten, and a live record is a conflict.
     */
    @Throws(ConflictingChangeException::class)
    private fun createDashboardObject(appName: String, objectType: DashboardObjectType, objectName: String, content: YamlContent, creatorName: String) {
        val tag = AuditingTag.from(creatorName, currentDateProvider.getCurrentDate())
        // The new record starts undeleted; its revision id is whatever the record's constructor
        // gives when none is passed.
        val recordForCreate = DashboardObjectRecord(appName, objectType, objectName, content, deleted = false, tag)
        val existingRecord = findDashboardObject(appName, objectType, objectName)
        // A live record means the name is already taken, so the caller gets a conflict carrying
        // the stored object.
        if (existingRecord != null) {
            if (existingRecord.deleted) { // The existing record is only marked as deleted, so it can be reused without a conflict error
                try {
                    // Copying the stored revision id lets the DAO's update match the version just
                    // read, so a change by another writer since then surfaces as
                    // ConcurrencyFailureException.
                    dashboardObjectRecordDao.updateDashboardObjectRecord(recordForCreate.copy(revisionId = existingRecord.revisionId))
                } catch (e: ConcurrencyFailureException) {
                    // The record is read again so the exception reports the state that won, not
                    // the stale one read before.
                    val conflictingRecord = dashboardObjectRecordDao.getDashboardObjectRecord(appName, objectType, objectName)
                    throw ConflictingChangeException(DashboardObject.fromDashboardObjectRecord(conflictingRecord))
                }
            } else throw ConflictingChangeException(DashboardObject.fromDashboardObjectRecord(existingRecord))
        } else {
            try {
                // The lookup and the insert are separate steps, so another writer can insert the
                // same key in between; the DAO then raises DataIntegrityViolationException.
                dashboardObjectRecordDao.insertDashboardObjectRecord(recordForCreate)
            } catch (ex: DataIntegrityViolationException) {
                val conflictingRecord = dashboardObjectRecordDao.getDashboardObjectRecord(
                    recordForCreate.applicationName,
                    recordForCreate.objectType,
                    recordForCreate.objectName
                )
                // The winning record is reported, and the original exception is kept as the cause.
                throw ConflictingChangeException(DashboardObject.fromDashboardObjectRecord(conflictingRecord), ex)
            }
        }
    }

    /**
     * Replaces only the YAML content and the update tag; every other field, including the deleted
     * flag, is carried over from the stored record.
     */
    @Throws(ConflictingChangeException::class)
    private fun updateDashboardObjectContent(
        appName: String,
        objectType: DashboardObjectType,
        objectName: String,
        updatorName: String,
        from: RevisionId,
        content: YamlContent
    ) = updateWithConflictDetection(appName, objectType, objectName, from) { dbVersion ->
        val tag = AuditingTag.from(updatorName, currentDateProvider.getCurrentDate())
        // The copy keeps the revision id that the conflict check in updateWithConflictDetection
        // has just matched against from.
        dbVersion.copy(
            yamlContent = content,
            updateTag = tag
        )
    }

    /**
     * Sets deleted to true and stamps the update tag, leaving the content unchanged.
     */
    @Throws(ConflictingChangeException::class)
    private fun deleteDashboardObjectDeleteFlag(appName: String, objectType: DashboardObjectType, objectName: String, updatorName: String, from: RevisionId) =
        updateWithConflictDetection(appName, objectType, objectName, from) { dbVersion ->
            val tag = AuditingTag.from(updatorName, currentDateProvider.getCurrentDate())
            dbVersion.copy(
                deleted = true,
                updateTag = tag
            )
        }

    /**
     * Reads, checks, mutates and writes in that order. For example, a caller holding revision A
     * while the store holds B fails at the check before anything is written; a caller holding A
     * while the store holds A, but where another writer commits before the write, fails when the
     * DAO raises ConcurrencyFailureException.
     */
    @Throws(ConflictingChangeException::class)
    private fun updateWithConflictDetection(
        appName: String,
        objectType: DashboardObjectType,
        objectName: String,
        from: RevisionId,
        mutation: (DashboardObjectRecord) -> DashboardObjectRecord
    ) {
        // A missing record is not turned into a conflict here; whatever the DAO throws for it
        // reaches the caller.
        val dashboardObjectRecord = dashboardObjectRecordDao.getDashboardObjectRecord(appName, objectType, objectName)
        (dashboardObjectRecord.takeIf { it.revisionId == from }
            // Detect Change Happened since last Revision
            ?: run { throw ConflictingChangeException(DashboardObject.fromDashboardObjectRecord(dashboardObjectRecord)) })
            // Apply Change
            .let(mutation)
            // Persists
            .also {
                try {
                    // The record written still carries the revision id read above, which is what
                    // lets the DAO detect a concurrent write.
                    dashboardObjectRecordDao.updateDashboardObjectRecord(it)
                } catch (e: ConcurrencyFailureException) {
                    // The record is read again so the conflict reports the version that got in
                    // first.
                    val conflictingRecord = dashboardObjectRecordDao.getDashboardObjectRecord(appName, objectType, objectName)
                    throw ConflictingChangeException(DashboardObject.fromDashboardObjectRecord(conflictingRecord))
                }
            }
    }

    /**
     * Returns null only when the DAO signals absence with DataRetrievalFailureException; any other
     * exception reaches the caller.
     */
    private fun findDashboardObject(appName: String, objectType: DashboardObjectType, objectName: String): DashboardObjectRecord? =
        try {
            dashboardObjectRecordDao.getDashboardObjectRecord(appName, objectType, objectName)
        } catch (e: DataRetrievalFailureException) {
            null
        }
}
