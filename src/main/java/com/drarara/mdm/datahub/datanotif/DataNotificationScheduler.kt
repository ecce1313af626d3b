/*
 * Manages the Quartz jobs behind Data Notifications. Every notification gets a durable processor
 * job, and one with an ON_SCHEDULE trigger also gets a cron-driven job that queues an instance
 * through the notification service. On construction the two job instances are registered with the
 * job factory. If platform setup reports up to date and ready, jobs in the group that match no
 * stored notification are deleted. Registration always removes existing jobs first, then re-reads
 * the notification from the repository inside a work unit. The processor job replaces its triggers
 * with a one-shot retry trigger when processing reports a temporary failure.
 */
package com.drarara.mdm.datahub.datanotif

import com.drarara.mdm.backend.scheduling.DrararaJobFactory
import com.drarara.mdm.datahub.datanotif.producers.DataNotificationMessageProducerFactory
import com.drarara.platform.repository.domain.repository.DataNotificationTriggerType
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider
import com.drarara.platform.setup.IPlatformManager
import org.quartz.CronScheduleBuilder
import org.quartz.DisallowConcurrentExecution
import org.quartz.Job
import org.quartz.JobBuilder
import org.quartz.JobExecutionContext
import org.quartz.JobKey
import org.quartz.Scheduler
import org.quartz.SimpleScheduleBuilder
import org.quartz.TriggerBuilder
import org.quartz.TriggerKey
import org.quartz.impl.matchers.GroupMatcher
import org.slf4j.LoggerFactory

/**
 * Scheduler service for scheduling and triggering Data Notifications
 */
class DataNotificationScheduler(
	private val platformManager: IPlatformManager,
	mdaProvider: IRepositoryConfiguredMDAProvider,
	private val quartzScheduler: Scheduler,
	jobFactory: DrararaJobFactory,
	private val repository: MDARepositorySupport,
	dataNotificationService: DefaultDataNotificationService,
	dataNotificationProcessingService: DataNotificationProcessingService,
	messageProducerFactory: DataNotificationMessageProducerFactory) {

	private val logger = LoggerFactory.getLogger(DataNotificationScheduler::class.java)

	/**
	 * Shared by cleanup and registration; each caller opens a unit with use, so it is closed even
	 * when a repository call throws.
	 */
	private val workUnitFactory = WorkUnitFactory.forDataNotifications(mdaProvider)

	init {
		// The job details built below name only the job classes; these constructed instances hold
		// the processor, service and scheduler the jobs need.
		jobFactory.registerJob(DataNotificationProcessingJob(
			DataNotificationProcessor(dataNotificationProcessingService, messageProducerFactory),
			quartzScheduler))
		jobFactory.registerJob(DataNotificationOnScheduleTriggerProducerJob(dataNotificationService))

		// A null setupInfo counts as not ready, so in that case the repository is not queried and
		// stale jobs are kept.
		if (isPlatformUpToDateAndReady()) {
			garbageJobs()
		}
	}

	private fun garbageJobs() {
		// Expected keys per notification: its processor key, plus its scheduler key only for
		// ON_SCHEDULE. Location "L" with scheduled notification "N" yields "L.N.processor" and
		// "L.N.scheduler"; a leftover "L.N.scheduler" after switching to another trigger type is
		// deleted.
		val registeredJobs = quartzScheduler.getJobKeys(GroupMatcher.groupEquals(JOB_GROUP))
		val validJobs =
			workUnitFactory.workUnit.use { workUnit ->
				repository.getDataLocations(workUnit).flatMap { dataLocation ->
					dataLocation.dataNotifications.flatMap {
						mutableListOf(
							processorJobKey(it.dataLocation.name, it.name),
							if (it.triggerType == DataNotificationTriggerType.ON_SCHEDULE) {
								schedulerJobKey(it.dataLocation.name, it.name)
							} else {
								null
							}).filterNotNull()
					}
				}
			}

		registeredJobs.subtract(validJobs).forEach {
			logger.warn("Removing Data Notification job ${it.name} (not pertinent anymore)")
			quartzScheduler.deleteJob(it)
		}
	}

	private fun isPlatformUpToDateAndReady() =
		platformManager.setupInfo?.isUpToDateAndReady ?: false

	/**
	 * Register or refresh the quartz jobs for this Data Notification.
	 */
	fun registerDataNotificationJobs(dataLocationName: String, dataNotificationName: String) {
		// Removing first keeps a changed trigger type or cron expression from leaving an old
		// scheduler job behind; if the lookup below throws, the old jobs stay removed.
		unregisterDataNotificationJobs(dataLocationName, dataNotificationName)

		val dataNotification =
			workUnitFactory.workUnit.use { workUnit ->
				repository.requireDataNotification(workUnit, dataLocationName, dataNotificationName)
			}

		val processorJobKey = processorJobKey(dataNotification.dataLocation.name, dataNotification.name)
		logger.debug("Adding Data Notification job ${processorJobKey.name}")
		// Durable storage lets the processor job exist with no trigger; it runs only through
		// triggerJob or a retry trigger.
		val processorJobDetail = JobBuilder.newJob(DataNotificationProcessingJob::class.java)
			.withIdentity(processorJobKey)
			.usingJobData(JOB_DATA_NOTIFICATION_NAME, dataNotification.name)
			.usingJobData(JOB_DATA_LOCATION_NAME, dataNotification.dataLocation.name)
			.storeDurably()
			.build()
		quartzScheduler.addJob(processorJobDetail, true)

		if (dataNotification.triggerType == DataNotificationTriggerType.ON_SCHEDULE) {
			val schedulerJobKey = schedulerJobKey(dataNotification.dataLocation.name, dataNotification.name)
			logger.debug("Adding Data Notification job ${schedulerJobKey.name}")
			val schedulerJobDetail = JobBuilder.newJob(DataNotificationOnScheduleTriggerProducerJob::class.java)
				.withIdentity(schedulerJobKey)
				.usingJobData(JOB_DATA_NOTIFICATION_NAME, dataNotification.name)
				.usingJobData(JOB_DATA_LOCATION_NAME, dataNotification.dataLocation.name)
				.build()
			// With the do-nothing misfire policy, missed cron fire times are skipped and the job
			// next runs at the following scheduled time.
			val cronTrigger =
				TriggerBuilder.newTrigger()
					.withIdentity(triggerKey(dataNotification.dataLocation.name, dataNotification.name, "cron"))
					.withSchedule(CronScheduleBuilder.cronSchedule(dataNotification.cronExpression)
						.withMisfireHandlingInstructionDoNothing()
					)
					.build()
			quartzScheduler.scheduleJob(schedulerJobDetail, setOf(cronTrigger), true)
		}
	}

	/**
	 * Unregister the quartz jobs for this Data Notification.
	 */
	// FIXME There is no validation of correct existence of the Data Location and Data Notification.
	fun unregisterDataNotificationJobs(dataLocationName: String, dataNotificationName: String) {
		// Only keys present in the group are deleted, so a notification without a scheduler job
		// only has its processor job removed.
		listOf(
			processorJobKey(dataLocationName, dataNotificationName),
			schedulerJobKey(dataLocationName, dataNotificationName))
			.filter {
				quartzScheduler.getJobKeys(GroupMatcher.groupEquals(JOB_GROUP)).contains(it)
			}
			.forEach {
				logger.debug("Removing Data Notification job ${it.name}")
				quartzScheduler.deleteJob(it)
			}
	}

	/**
	 * Trigger the Processor Job of the Data Notification.
	 */
	fun triggerDataNotification(dataLocationName: String, dataNotificationName: String) {
		// Fires the processor job at once with the names stored in its job data.
		quartzScheduler.triggerJob(processorJobKey(dataLocationName, dataNotificationName))
	}

	/**
	 * Quartz will not run two executions of the same job detail at once, so a manual trigger and a
	 * retry for one notification run one after the other.
	 */
	@DisallowConcurrentExecution
	class DataNotificationProcessingJob(private val processor: DataNotificationProcessor,
																			private val quartzScheduler: Scheduler): Job {

		private val logger = LoggerFactory.getLogger(DataNotificationProcessingJob::class.java)

		override fun execute(context: JobExecutionContext) {
			val dataLocationName = context.jobDetail.jobDataMap.getString(JOB_DATA_LOCATION_NAME)
			val dataNotificationName = context.jobDetail.jobDataMap.getString(JOB_DATA_NOTIFICATION_NAME)

			logger.debug("Executing processing job for Data Notification $dataLocationName.$dataNotificationName")

			// Throws if the job data lacks either name.
			val processingResult = processor.processNotification(dataLocationName!!, dataNotificationName!!)

			if (processingResult is DataNotificationProcessingService.ProcessingResult.TemporaryFailure) {
				logger.debug("Rescheduling processing job for Data Notification " +
					"$dataLocationName.$dataNotificationName at ${processingResult.retryDate}")

				val triggerPk = processorJobKey(dataLocationName, dataNotificationName)

				// Every trigger of the processor job is removed first, including an earlier retry
				// trigger, whose key is fixed per notification and would otherwise clash.
				quartzScheduler.getTriggersOfJob(triggerPk)
					.forEach { quartzScheduler.unscheduleJob(it.key) }

				// Fires once at retryDate; if that time is missed, the fire-now policy runs it as
				// soon as the scheduler can.
				val retryTrigger =
					TriggerBuilder.newTrigger()
						.withIdentity(triggerKey(dataLocationName, dataNotificationName, "retry"))
						.withDescription("Retry #${processingResult.retryNumber}")
						.forJob(triggerPk)
						.startAt(processingResult.retryDate)
						.withSchedule(SimpleScheduleBuilder.simpleSchedule()
							.withMisfireHandlingInstructionFireNow()
						)
						.build()
				quartzScheduler.scheduleJob(retryTrigger)

			}
		}
	}

	class DataNotificationOnScheduleTriggerProducerJob(private val dataNotificationService: DefaultDataNotificationService): Job {
		override fun execute(context: JobExecutionContext) {
			val dataLocationName = context.jobDetail.jobDataMap.getString(JOB_DATA_LOCATION_NAME)
			val dataNotificationName = context.jobDetail.jobDataMap.getString(JOB_DATA_NOTIFICATION_NAME)

			// Only queues an instance; sending happens later in processing.
			dataNotificationService.queueOnScheduleDataNotificationInstance(dataLocationName!!, dataNotificationName!!)
		}
	}

	companion object {
		private const val JOB_GROUP = "DataNotification"
		private const val JOB_DATA_NOTIFICATION_NAME = "DataNotificationName"
		private const val JOB_DATA_LOCATION_NAME = "DataLocationName"

		/**
		 * Location "L" and notification "N" give "L.N.processor" in group "DataNotification".
		 */
		private fun processorJobKey(dataLocationName: String, dataNotificationName: String) =
			JobKey("$dataLocationName.$dataNotificationName.processor", JOB_GROUP)

		private fun schedulerJobKey(dataLocationName: String, dataNotificationName: String) =
			JobKey("$dataLocationName.$dataNotificationName.scheduler", JOB_GROUP)

		/**
		 * Intent is "cron" or "retry" here, e.g. "L.N.trigger(retry)".
		 */
		private fun triggerKey(dataLocationName: String, dataNotificationName: String, intent: String) =
			TriggerKey("$dataLocationName.$dataNotificationName.trigger($intent)", JOB_GROUP)

	}
}
