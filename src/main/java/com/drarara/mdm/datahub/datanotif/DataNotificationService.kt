package com.drarara.mdm.datahub.datanotif

import com.drarara.mdm.core.domain.EntityName
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus
import java.util.Date

/**
 * Services for queuing, triggering and registering Data Notifications.
 */
interface DataNotificationService {

	/**
	 * Register the Data Notification.
	 */
	fun registerDataNotification(dataLocationName: String, dataNotificationName: String)

	/**
	 * Remove the Data Notification.
	 */
	fun unregisterDataNotification(dataLocationName: String, dataNotificationName: String)

	/**
	 * Fails the currently running Data notification (if any).
	 */
	fun killDataNotification(dataLocationName: String, dataNotificationName: String)

	/**
	 * Kill processing and Resume the next instance of a failing Data Notification. Does nothing if the notification
	 * instance is not failing.
	 *
	 * @param mode : Controls behaviour to adopt on next instance for resuming.
	 */
	fun resumeDataNotification(dataLocationName: String, dataNotificationName: String, mode: ResumeMode)

	/**
	 * Queue an instance of the Data Notification for its schedule trigger
	 */
	fun queueOnScheduleDataNotificationInstance(dataLocationName: String, dataNotificationName: String)

	/**
	 * Queue instances of the Data Notifications concerned by a completed batch
	 */
	fun queueOnBatchCompleteDataNotificationInstances(dataLocationName: String, processedEntities: List<EntityName>, batchId: Long)

	/**
	 * Queue an instance of the Data Notification to be sent now for the given batch range
	 */
	fun queueSendNowDataNotificationInstance(
		dataLocationName: String, dataNotificationName: String,
		lowBatchId: Long, highBatchId: Long, triggerTimestamp: Date)

	/**
	 * Query the names of Data Notifications in accordance with the specified statuses
	 */
	fun dataNotificationsWithStatuses(
		dataLocationName: String,
		vararg statuses: DataNotificationProcessingStatus):
			List<String>

	/**
	 * Being an IllegalStateException, it is caught by handlers of that type. The message is a
	 * non-null property, so callers always get the given text.
	 */
	class IllegalProcessingStatusException(override val message: String): IllegalStateException(message)

	/**
	 * This is the mode argument of resumeDataNotification. It takes effect on the next instance of
	 * a failing notification and is ignored when the notification is not failing.
	 */
	enum class ResumeMode {
		SKIP,
		PROCESS_IN_ONE_BATCH
	}
}
