/*
 * Looks up repository objects through a work unit supplied by the caller: data locations, data
 * notifications within a named location, the latest finished batch id of a location, and
 * integration batches by id. Name and id lookups return null when nothing matches. The require
 * variants wrap those lookups and throw NoSuchElementException instead. The class holds no state,
 * so each result depends only on the work unit passed in.
 */
package com.drarara.mdm.datahub.datanotif

import com.drarara.commons.mda.objmgr.PropFilter
import com.drarara.commons.mda.workunit.IWorkUnit
import com.drarara.platform.repository.domain.repository.DataLocation
import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.repository.domain.repository.IntegrationBatch
import java.util.NoSuchElementException

class MDARepositorySupport {
    fun getDataLocations(workUnit: IWorkUnit): Collection<DataLocation> = workUnit.getObjects(DataLocation::class.java, null)

    fun getDataLocation(workUnit: IWorkUnit, dataLocationName: String): DataLocation? {
        // Filters on the Name property and keeps the first object that getObjects returns, so a
        // missing name yields null rather than an error.
        return workUnit.getObjects(DataLocation::class.java, PropFilter("Name", dataLocationName)).firstOrNull() as DataLocation?
    }

    fun requireDataLocation(workUnit: IWorkUnit, dataLocationName: String): DataLocation {
        return getDataLocation(workUnit, dataLocationName) ?: throw NoSuchElementException("Data Location $dataLocationName not found")
    }

    fun getDataNotification(workUnit: IWorkUnit, dataLocationName: String, dataNotificationName: String): DataNotification? {
        val dataLocation = getDataLocation(workUnit, dataLocationName) ?: return null
        val dataNotification = dataLocation.getDataNotification(dataNotificationName)
        // The location returns a nullable Optional, and both a null Optional and an empty one
        // collapse to a null result.
        return if (dataNotification != null) dataNotification.orElse(null) else null
    }

    fun requireDataNotification(workUnit: IWorkUnit, dataLocationName: String, dataNotificationName: String): DataNotification {
        return getDataNotification(workUnit, dataLocationName, dataNotificationName) ?: throw NoSuchElementException("Data Notification $dataLocationName.$dataNotificationName not found")
    }

    fun getLatestBatchId(workUnit: IWorkUnit, dataLocationName: String): Long? {
        // A missing data location throws NoSuchElementException here. A location that exists but
        // has no finished batch yields null.
        val dl = requireDataLocation(workUnit, dataLocationName)

        // Only the single latest finished batch is requested, and its batch id is the result.
        return dl.getLatestFinishedBatchIds(1)
                .firstOrNull()
                ?.batchID
    }

    fun getIntegrationBatch(workUnit: IWorkUnit, batchId: Long): IntegrationBatch? {
        return workUnit.getObjects(IntegrationBatch::class.java, PropFilter("BatchID", batchId)).firstOrNull() as IntegrationBatch?
    }
}
