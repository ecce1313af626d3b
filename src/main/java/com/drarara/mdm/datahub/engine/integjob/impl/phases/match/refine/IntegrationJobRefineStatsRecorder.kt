/*
 * Collects counts and elapsed times for a refine run over match groups and reports them as a text
 * summary and as a JMX MXBean named after the batch id. Callers bracket each phase with paired
 * start and finish calls on three Spring StopWatch instances for read, refine and MI update. A
 * pair must not overlap on the same watch, because StopWatch throws when started twice or stopped
 * while idle. The counters only grow, and the three watch totals are summed to give the overall
 * duration.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.match.refine

import com.drarara.mdm.core.domain.BatchId
import com.drarara.mdm.datahub.dups.MatchGroupId
import java.lang.management.ManagementFactory
import javax.management.ObjectName
import org.slf4j.LoggerFactory
import org.springframework.util.StopWatch
import com.drarara.mdm.datahub.engine.integjob.impl.phases.match.refine.IntegrationJobRefineStatsRecorderMXBean.Status

class IntegrationJobRefineStatsRecorder(
    val batchId: BatchId,
    val entityPhysicalName: String) : IntegrationJobRefineStatsRecorderMXBean {

    private val logger = LoggerFactory.getLogger(javaClass)

    /**
     * setKeepTaskList(false) keeps only the running totals, so memory stays flat however many
     * groups are timed.
     */
    private val refineGroupStopWatch = StopWatch("IntegrationJobRefineStatsRecorder.RefineGroup").apply {
        setKeepTaskList(false)
    }

    private val miUpdatesStopWatch = StopWatch("IntegrationJobRefineStatsRecorder.UpdateMi").apply {
        setKeepTaskList(false)
    }

    private val readStopWatch = StopWatch("IntegrationJobRefineStatsRecorder.ReadGroups").apply {
        setKeepTaskList(false)
    }

    /**
     * The private setters leave the counters writable only by the recorder methods below, while
     * JMX reads them.
     */
    override var readGroupsCount: Int = 0
        private set
    override var readMiRecordsCount: Int = 0
        private set
    override var readDuRecordsCount: Int = 0
        private set
    private var latestReadGroup: MatchGroupId? = null

    override var refinedGroupCount: Int = 0
        private set
    override var miUpdatesCount: Int = 0
        private set
    private var latestRefinedGroup: MatchGroupId? = null

    internal fun startGroupRead() {
        readStopWatch.start()
    }

    /**
     * Stops the read timer begun by startGroupRead, then adds this group's MI and DU record counts
     * to the running totals.
     */
    internal fun finishGroupRead(groupId: MatchGroupId, groupReadCounts: GroupReadCounts) {
        readStopWatch.stop()

        latestReadGroup = groupId
        readGroupsCount++
        readMiRecordsCount += groupReadCounts.readMiRecordsCount
        readDuRecordsCount += groupReadCounts.readDuRecordsCount
    }

    /**
     * Stops the read timer without counting a group; it fits a read begun by startGroupRead that
     * ends with no group, and it throws if the timer is idle.
     */
    internal fun finishForEachGroup() {
        readStopWatch.stop()
    }

    internal fun startRefineGroup(processedGroupId: MatchGroupId) {
        refineGroupStopWatch.start()
    }

    /**
     * Must follow startRefineGroup; the id passed here, not the one passed at start, becomes the
     * latest refined group.
     */
    internal fun stopRefine(processedGroupId: MatchGroupId) {
        refineGroupStopWatch.stop()
        refinedGroupCount++
        latestRefinedGroup = processedGroupId
    }

    internal fun startMiUpdate() {
        miUpdatesStopWatch.start()
    }

    /**
     * Adds the changed count, then stops the watch; the flush methods share this watch, so an
     * update and a flush cannot be timed at the same time.
     */
    internal fun finishMiUpdate(changedMiRecords: Int) {
        miUpdatesCount += changedMiRecords
        miUpdatesStopWatch.stop()
    }


    fun buildStatsMessage(): String {
        // With no refined groups only the count line is printed; otherwise trimIndent strips the
        // shared leading spaces of the multi-line block.
        return if (refinedGroupCount == 0) {
            "# of Processed Groups:           ${refinedGroupCount.padded()}"
        } else {
            """
                # of Processed Groups:           ${refinedGroupCount.padded()} (Latest group Id: ${latestRefinedGroup?.internalId})
                # of MI records read:            ${readMiRecordsCount.padded()}
                # of DU records read:            ${readDuRecordsCount.padded()}
                # of MI records updated:         ${miUpdatesCount.padded()}         
                MI & DU records reads Duration:  ${readStopWatch.totalTimeMillis.ms()} (${readStopWatch.percentOfTotal})              
                MI Updates Duration:             ${miUpdatesStopWatch.totalTimeMillis.ms()} (${miUpdatesStopWatch.percentOfTotal})
                Refine Duration:                 ${refineGroupStopWatch.totalTimeMillis.ms()} (${refineGroupStopWatch.percentOfTotal})            
                Total Duration:                  ${totalDurationNanos().nanosToMs().ms()}          
                """.trimIndent()
        }
    }

    private fun Long.ms(): String {
        return "$this ms"
    }

    private val StopWatch.percentOfTotal: String
        get() {
            val totalDurationNanos = totalDurationNanos()
            // Gives an integer percent of the sum of all three watches, truncated: read 300 ms,
            // refine 600 ms and update 100 ms give read 30. A zero total yields 0 instead of
            // dividing by zero.
            val percentValue = if (totalDurationNanos==0L) 0L else totalTimeNanos*100/totalDurationNanos
            return "${percentValue.padded(3)}% of Total"
        }

    private fun totalDurationNanos() =
            readStopWatch.totalTimeNanos +
            refineGroupStopWatch.totalTimeNanos +
            miUpdatesStopWatch.totalTimeNanos

    /**
     * Times a flush on the MI update watch, so flush time counts in MI Updates Duration without
     * changing miUpdatesCount.
     */
    fun startMiUpdateFlush() {
        miUpdatesStopWatch.start()
    }

    fun finishMiUpdateFlush() {
        miUpdatesStopWatch.stop()
    }

    fun registerMBean() {
        val beanName = beanName()

        // Errors from the platform MBean server are logged here and not passed to the caller.
        try {
            val mBeanServer = ManagementFactory.getPlatformMBeanServer()
            if (!mBeanServer.isRegistered(beanName)) {
                mBeanServer.registerMBean(this, beanName)
            } else {
                logger.error("{} - JMX name ({}) is already registered.", entityPhysicalName, beanName)
            }
        } catch (ex: Exception) {
            logger.warn("Failed to register management beans: {}.", beanName, ex)
        }
    }

    fun unregisterMBean() {
        val beanName = beanName()
        try {
            val mBeanServer = ManagementFactory.getPlatformMBeanServer()
            if (mBeanServer.isRegistered(beanName)) {
                mBeanServer.unregisterMBean(beanName)
            } else {
                logger.error("{} - JMX name ({}) is not registered.", entityPhysicalName, beanName)
            }
        } catch (ex: Exception) {
            logger.warn("Failed to unregister management beans: {}.", beanName, ex)
        }
    }

    /**
     * Uses one name per batch id, so a second recorder for the same batch is refused registration
     * and only logged.
     */
    private fun beanName() = ObjectName("com.drarara.xdm.integrationprocess:type=RefineNonSingletonStatus,name=BatchId-${batchId.toString()}")

    companion object {
        private const val DEFAULT_PAD =8

        // Truncating division: 1,999,999 ns becomes 1 ms.
        fun Long.nanosToMs() = this / 1000000
        // Left-pads with spaces to 8 characters by default, so 42 becomes six spaces then 42;
        // longer values stay unchanged.
        fun Number.padded(padLength: Int = DEFAULT_PAD)= "${this}".padStart(padLength)
        fun String.padded(padLength: Int = DEFAULT_PAD)= this.padStart(padLength)
    }

    override val latestReadGroupId: Long?
        get() = latestReadGroup?.internalId

    override val latestRefineGroupId: Long?
        get() = latestRefinedGroup?.internalId

    override val refineGroupDurationMillis
        get() = refineGroupStopWatch.totalTimeMillis

    override val readGroupsDurationMillis
        get() = readStopWatch.totalTimeMillis

    override val miUpdatesDurationMillis
        get() = miUpdatesStopWatch.totalTimeMillis

    /**
     * Checked in the order read, update, refine, so if several watches run at once the first match
     * wins; OTHER means none is running.
     */
    override val currentStatus: Status
        get() = when {
            readStopWatch.isRunning -> Status.READ
            miUpdatesStopWatch.isRunning -> Status.UPDATE
            refineGroupStopWatch.isRunning -> Status.REFINE
            else -> Status.OTHER
        }
}
