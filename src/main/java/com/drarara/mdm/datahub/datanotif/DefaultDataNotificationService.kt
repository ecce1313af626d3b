/*
 * Manages the lifecycle of data notifications: registering them with the scheduler, killing and
 * resuming them, and queuing new instances on schedule, on batch completion or on demand. Each
 * method that changes state opens a work unit and loads the notification or data location through
 * the repository support. It then checks the status, changes the entities, calls persist, and only
 * after that asks the scheduler to trigger. The scheduler is supplied after construction through
 * setScheduler and must be set before any method that uses it. New instances are created only in
 * queueSingleNotificationInstance, which returns the deferred trigger.
 */
package com.drarara.mdm.datahub.datanotif

import com.drarara.commons.mda.workunit.IWorkUnit
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.platform.repository.domain.repository.DataLocationStatus
import com.drarara.platform.repository.domain.repository.DataNotification
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus
import com.drarara.platform.repository.domain.repository.DataNotificationTriggerType
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider
import java.util.Date

class DefaultDataNotificationService(
    mdaProvider: IRepositoryConfiguredMDAProvider,
    private val logicalModelProvider: DataLocationLogicalModelProvider,
    private val dataNotificationProcessingService: DataNotificationProcessingService,
    private val repository: MDARepositorySupport
) : DataNotificationService {
    private val logger: DataNotificationLogger = DataNotificationLogger(DefaultDataNotificationService::class.java)
    /**
     * Work units come from a factory bound to the data-notification MDA provider. Every method
     * that reads or writes repository state opens its own work unit and closes it through use.
     */
    private val workUnitFactory: WorkUnitFactory = WorkUnitFactory.forDataNotifications(mdaProvider)

    /**
     * Declared lateinit: calling register, unregister or any trigger path before setScheduler
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var scheduler: DataNotificationScheduler

    fun setScheduler(scheduler: DataNotificationScheduler) {
        this.scheduler = scheduler
    }

    /**
     * Only delegates to the scheduler; no work unit is opened and the notification is not checked
     * to exist.
     */
    override fun registerDataNotification(dataLocationName: String, dataNotificationName: String) {
        scheduler.registerDataNotificationJobs(dataLocationName, dataNotificationName)
    }

    override fun unregisterDataNotification(dataLocationName: String, dataNotificationName: String) {
        scheduler.unregisterDataNotificationJobs(dataLocationName, dataNotificationName)
    }

    override fun killDataNotification(dataLocationName: String, dataNotificationName: String) {
        workUnitFactory.getWorkUnit().use { workUnit ->
            val dataNotification = repository.requireDataNotification(workUnit, dataLocationName, dataNotificationName)
            // Killing is allowed only while PROCESSING. The status moves to SUSPENDING, not
            // straight to SUSPENDED, and the scheduler is triggered only after persist, so
            // whatever it starts reads the committed status.
            if (dataNotification.processingStatus !== DataNotificationProcessingStatus.PROCESSING) {
                throw DataNotificationService.IllegalProcessingStatusException(
                    "Data Notification $dataLocationName.$dataNotificationName is not processing"
                )
            } else {
                dataNotification.processingStatus = DataNotificationProcessingStatus.SUSPENDING
                workUnit.persist()
                scheduler.triggerDataNotification(dataLocationName, dataNotificationName)
            }
        }
    }

    override fun resumeDataNotification(dataLocationName: String, dataNotificationName: String, mode: DataNotificationService.ResumeMode) {
        workUnitFactory.getWorkUnit().use { workUnit ->
            val dataNotification = repository.requireDataNotification(workUnit, dataLocationName, dataNotificationName)
            // Resuming is allowed only from SUSPENDED; in every other status it throws, and
            // nothing is changed.
            if (dataNotification.processingStatus !== DataNotificationProcessingStatus.SUSPENDED) {
                throw DataNotificationService.IllegalProcessingStatusException(
                    "Data Notification $dataLocationName.$dataNotificationName is not suspended"
                )
            } else {
                val instances = dataNotification.sortedInstances
                // With no queued instances the mode has no effect, and the notification simply
                // returns to WAITING.
                if (instances.isNotEmpty()) {
                    when (mode) {
                        DataNotificationService.ResumeMode.SKIP -> {
                            // SKIP example: if the sorted instances have highBatchIDs 5, 7 and 9,
                            // lowBatchID becomes 9 and all three instances are removed.
                            dataNotification.lowBatchID = instances.last().highBatchID
                            instances.forEach { dataNotification.removeDataNotificationInstance(it) }
                        }
                        DataNotificationService.ResumeMode.PROCESS_IN_ONE_BATCH -> {
                            // Only the first instance is reset, made due now with its attempt
                            // counter at zero; any later instances stay as they were.
                            val first = instances.first()
                            first.nextExecutionTimestamp = Date()
                            first.attemptNumber = 0
                        }
                    }
                }
                dataNotification.processingStatus = DataNotificationProcessingStatus.WAITING
                workUnit.persist()
                scheduler.triggerDataNotification(dataLocationName, dataNotificationName)
            }
        }
    }

    override fun queueOnScheduleDataNotificationInstance(dataLocationName: String, dataNotificationName: String) {
        workUnitFactory.getWorkUnit().use { workUnit ->
            val dataNotification = repository.requireDataNotification(workUnit, dataLocationName, dataNotificationName)
            // Because use is inline, these early returns leave the whole method while still
            // closing the work unit. A data location that is not ready, or an inactive trigger,
            // only logs; a wrong trigger type throws.
            if (dataNotification.dataLocation.status !== DataLocationStatus.DL_READY) {
                logger.debug(dataNotification, "Data Notification not triggered (data location not ready))")
                return
            }

            if (!dataNotification.isTriggerActive) {
                logger.debug(dataNotification, "Data Notification not triggered as it is not active")
                return
            }

            if (dataNotification.triggerType === DataNotificationTriggerType.ON_SCHEDULE) {
                // No batch ID is passed, so the instance covers the latest batch the repository
                // reports for the data location.
                val trigger = queueSingleNotificationInstance(workUnit, dataNotification)
                workUnit.persist()
                trigger()
            } else {
                throw IllegalArgumentException("Data Notification $dataLocationName.$dataNotificationName is not OnSchedule")
            }
        }
    }

    override fun queueOnBatchCompleteDataNotificationInstances(dataLocationName: String, processedEntities: List<EntityName>, batchId: Long) {
        workUnitFactory.getWorkUnit().use { workUnit ->
            val dataLocation = repository.requireDataLocation(workUnit, dataLocationName)
            // Triggers are gathered and run only after the single persist below, so the scheduler
            // sees every instance queued in this call. Notifications with other trigger types are
            // skipped without logging.
            val triggers = mutableListOf<() -> Unit>()
            for (dataNotification in dataLocation.dataNotifications) {
                if (dataNotification.triggerType === DataNotificationTriggerType.ON_BATCH_COMPLETE) {
                    // Entity matching runs before the active check, so an inactive notification
                    // that watches unknown entities can still be suspended by this call.
                    if (!notificationMatchEntities(dataNotification, processedEntities)) {
                        logger.debug(dataNotification, "Data Notification not triggered as no watched entities have been processed")
                    } else if (!dataNotification.isTriggerActive) {
                        logger.debug(dataNotification, "Data Notification not triggered as it is not active")
                    } else {
                        triggers.add(queueSingleNotificationInstance(workUnit, dataNotification, batchId))
                    }
                }
            }
            workUnit.persist()
            triggers.forEach { it() }
        }
    }

    override fun queueSendNowDataNotificationInstance(dataLocationName: String, dataNotificationName: String, lowBatchId: Long, highBatchId: Long, triggerTimestamp: Date) {
        workUnitFactory.getWorkUnit().use { workUnit ->
            val dataNotification = repository.requireDataNotification(workUnit, dataLocationName, dataNotificationName)

            if (dataNotification.dataLocation.status !== DataLocationStatus.DL_READY) {
                logger.debug(dataNotification, "Data Notification not triggered (data location not ready))")
                return
            }

            // Send Now is the reverse of the schedule path: it needs the trigger to be inactive
            // and the processing status to be WAITING.
            if (dataNotification.isTriggerActive) {
                logger.debug(dataNotification, "Data Notification not triggered (for Send Now) as it is active")
                return
            }

            if (dataNotification.processingStatus !== DataNotificationProcessingStatus.WAITING) {
                logger.debug(dataNotification, "Data Notification not triggered (for Send Now) as its processing status is ${dataNotification.processingStatus}")
                return
            }

            // The range is split across two objects. For example, lowBatchId 3 and highBatchId 8
            // set the notification's lowBatchID to 3 and give the new instance highBatchID 8 and
            // the caller's triggerTimestamp. Because a batch ID is always passed, an instance is
            // always added.
            dataNotification.lowBatchID = lowBatchId
            val trigger = queueSingleNotificationInstance(workUnit, dataNotification, highBatchId, triggerTimestamp)
            workUnit.persist()
            trigger()
        }
    }

    /**
     * If no statuses are given the result is empty. Names come back in the order of the data
     * location's notification list.
     */
    override fun dataNotificationsWithStatuses(dataLocationName: String, vararg statuses: DataNotificationProcessingStatus): List<String> =
        workUnitFactory.getWorkUnit().use { workUnit ->
            val dataLocation = repository.requireDataLocation(workUnit, dataLocationName)
            dataLocation.dataNotifications
                .filter { it.processingStatus in statuses }
                .map { it.name }
        }

    private fun notificationMatchEntities(dataNotification: DataNotification, entities: List<EntityName>): Boolean {
        val model = logicalModelProvider.getLogicalModel(dataNotification.dataLocation.dataLocationName)
        val modelEntities = model.entities.map { it.name }

        val watchedEntities = dataNotification.watchedEntitiesSet
        // A null or empty watch list matches any batch, even one with no processed entities. The
        // logical model has already been loaded at this point.
        if (watchedEntities.isNullOrEmpty()) {
            return true
        }

        // Unknown watched entities cause a suspension, but the method still returns the match
        // result. For example, with watched {A, B}, model {A} and processed [A], B triggers
        // suspendNotification and the method returns true, so the caller can still queue an
        // instance in the same call.
        val unknownEntities = watchedEntities - modelEntities
        if (unknownEntities.isNotEmpty()) {
            logger.warn(dataNotification, "suspending Data Notification (unknown entities: ${unknownEntities.joinToString(", ")})")
            dataNotificationProcessingService.suspendNotification(dataNotification.dataLocation.name, dataNotification.name)
        }

        // Processed entities are compared to watched names through nameString.
        val entityNames = entities.map { it.nameString() }
        return entityNames.intersect(watchedEntities).isNotEmpty()
    }

    // Adds a new instance to the notification and returns the trigger to run once the work unit is persisted
    private fun queueSingleNotificationInstance(workUnit: IWorkUnit, dataNotification: DataNotification, nullableBatchId: Long? = null, triggerTimestamp: Date? = null): () -> Unit {
        // An explicit batch ID takes priority; otherwise the latest completed batch of the data
        // location is used.
        val batchId = nullableBatchId ?: repository.getLatestBatchId(workUnit, dataNotification.dataLocation.name)

        // With no batch yet, nothing is added and a no-op lambda is returned, so callers can still
        // persist and invoke it without checking.
        if (batchId == null) {
            logger.warn(dataNotification, "Data Notification not triggered as no batch has been completed yet on Data Location ${dataNotification.dataLocation.name}")
            return {}
        }

        val instance = dataNotification.addDataNotificationInstance()
        val now = Date()
        instance.highBatchID = batchId
        instance.attemptNumber = 0
        instance.nextExecutionTimestamp = now
        instance.triggerTimestamp = triggerTimestamp ?: now
        // The lambda captures only the location and notification names. The scheduler call is
        // deferred until the caller decides to run it.
        return { scheduler.triggerDataNotification(dataNotification.dataLocation.name, dataNotification.name) }
    }
}
