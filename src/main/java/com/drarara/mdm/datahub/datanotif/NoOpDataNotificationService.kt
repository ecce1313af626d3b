/*
 * Implements DataNotificationService so that no call has any effect. Register, unregister, kill,
 * resume and every queue method return immediately without touching the repository. The status
 * query always reports an empty list, so a caller sees no notification in any state.
 */
package com.drarara.mdm.datahub.datanotif

import com.drarara.mdm.core.domain.EntityName
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus
import java.util.Date

/**
 * A [DataNotificationService] that does nothing.
 */
internal class NoOpDataNotificationService : DataNotificationService {
    override fun registerDataNotification(dataLocationName: String, dataNotificationName: String) {}
    override fun unregisterDataNotification(dataLocationName: String, dataNotificationName: String) {}
    override fun killDataNotification(dataLocationName: String, dataNotificationName: String) {}
    override fun resumeDataNotification(dataLocationName: String, dataNotificationName: String, mode: DataNotificationService.ResumeMode) {}
    override fun queueOnScheduleDataNotificationInstance(dataLocationName: String, dataNotificationName: String) {}

    /**
     * Processed entities and the batch id are accepted but never inspected.
     */
    override fun queueOnBatchCompleteDataNotificationInstances(dataLocationName: String, processedEntities: List<EntityName>, batchId: Long) {}

    override fun queueSendNowDataNotificationInstance(dataLocationName: String, dataNotificationName: String, lowBatchId: Long, highBatchId: Long, triggerTimestamp: Date) {}

    /**
     * The result is empty for any location and any statuses, including when no status is passed.
     */
    override fun dataNotificationsWithStatuses(dataLocationName: String, vararg statuses: DataNotificationProcessingStatus): List<String> =
            listOf()
}
