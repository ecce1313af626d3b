/*
 * Mirrors job and task log events from the inherited work-unit job log manager into one
 * IntegrationBatch, which is looked up by ID in the work unit on every call. When a job status
 * arrives, the batch status is set from it. If that status reports ok, data notifications are
 * queued and a BatchCompletedEvent is posted. For some statuses the data location's notification
 * policies are then checked, and matching ones post PlatformNotification objects on the
 * notification bus. Every persist goes through the overridden persistWorkUnit, which triggers a
 * DL_BATCH synchronization when the batch status or completion date changed since the previous
 * persist.
 */
package com.drarara.platform.integration.polling;

import com.google.common.base.Strings;
import com.google.common.eventbus.EventBus;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.datanotif.DataNotificationService;
import com.drarara.mdm.datahub.engine.integjob.event.BatchCompletedEvent;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobParams;
import com.drarara.platform.infra.data.PreferenceStore;
import com.drarara.platform.infra.event.PlatformEventBus;
import com.drarara.platform.infra.notification.PlatformNotification;
import com.drarara.platform.integration.polling.dlbatch.DlBatchSynchronizer;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobLogParam;
import com.drarara.platform.repository.domain.repository.NotificationMessageProperty;
import com.drarara.platform.repository.domain.repository.NotificationStatus;
import com.drarara.platform.repository.domain.repository.SubmittableLoad;
import com.drarara.platform.repository.job.adapter.WorkUnitJobLogMgr;

import groovy.lang.Binding;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link IntegrationBatchJobLogMgr} the integration batch jobs manager which reports into the integration batch log entry
 */
public class IntegrationBatchJobLogMgr extends WorkUnitJobLogMgr {

	/** the identifier of the current integration batch log entry */
	private final IDValue currentBatchIDValue;

	/**
	 * Used only for DL_BATCH synchronization failures; notification failures go to NOTIF_LOGGER
	 * instead.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(IntegrationBatchJobLogMgr.class);

	/**
	 * Logger looked up by a fixed category string rather than by this class, so notification and
	 * completion-event errors are logged under that category.
	 */
	private static final Logger NOTIF_LOGGER = LoggerFactory.getLogger(
			"com.drarara.platform.product.notification.JobNotificationHandler");

	/** The platform notification bus */
	private final EventBus platformNotificationBus;

	/** The platform event bus */
	private final PlatformEventBus platformEventBus;

	/** The preference store */
	private final PreferenceStore prefStore;

	/** The list of processed entities */
	private final List<EntityName> processedEntities;

	/**
	 * May be null, in which case no data notifications are queued on completion.
	 */
	private final DataNotificationService dataNotificationService;

	/**
	 * Called from synchronizeDlBatch whenever a persist detects a status or completion date
	 * change.
	 */
	private final DlBatchSynchronizer dlBatchSynchronizer;

	/** Batch status at the last persist, used to detect changes requiring a DL_BATCH synchronization */
	private IntegrationBatchStatus lastPersistedBatchStatus;

	/** Batch completion date at the last persist, used to detect changes requiring a DL_BATCH synchronization */
	private Date lastPersistedBatchCompletionDate;

	/**
	 * Creates an integration job manager for a given integration batch
	 *
	 * @param pWorkUnit
	 *            the work unit in which the batch log information is saved
	 * @param pCurrentBatchIDValue
	 *            the identifier of the integration batch
	 * @param platformNotificationBus
	 *            the notification service (for job notification)
	 * @param platformEventBus
	 *            the events service (for batch completion)
	 * @param pLogJobs
	 *            whether job logs are managed; when false, the work unit is
	 *            persisted on each job log change
	 * @param pLogTasks
	 *            whether task logs are managed; when false, the work unit is
	 *            persisted on each task start
	 * @param prefStore
	 *            the preference store
	 * @param processedEntities
	 *            the list of processed entities associated to the batch.
	 * @param dataNotificationService
	 *            the data notification service, or null for none
	 * @param dlBatchSynchronizer
	 *            the DL_BATCH synchronizer
	 */
	public IntegrationBatchJobLogMgr(final IWorkUnit pWorkUnit,

			final IDValue pCurrentBatchIDValue, final EventBus platformNotificationBus, PlatformEventBus platformEventBus,
			final boolean pLogJobs, final boolean pLogTasks, final PreferenceStore prefStore,
			List<EntityName> processedEntities, DataNotificationService dataNotificationService,
			final DlBatchSynchronizer dlBatchSynchronizer) {
		// The parent keeps the work unit and both flags; the inherited logJobs, logTasks and
		// mWorkUnit fields are read throughout this class.
		super(pWorkUnit, pLogJobs, pLogTasks);
		currentBatchIDValue = pCurrentBatchIDValue;
		this.platformNotificationBus = platformNotificationBus;
		this.platformEventBus = platformEventBus;
		this.prefStore = prefStore;

		// Kept by reference and read later, both for the completion data notifications and for the
		// EntityNames entry of the notification content.
		this.processedEntities = processedEntities;
		this.dataNotificationService = dataNotificationService;
		this.dlBatchSynchronizer = dlBatchSynchronizer;
	}

	/** {@inheritDoc} */
	@Override
	public UUID createJobLog(final String pName, final UUID pJobInstanceId, final IJobParams pStartupBindings) {
		// Clears any message left by a previous job run so the new job log does not start with a
		// stale batch message.
		final IntegrationBatch batch = currentBatch();
		if (!Strings.isNullOrEmpty(batch.getJobMessage())) {
			batch.setJobMessage(null);
		}
		final UUID uuid = super.createJobLog(pName, pJobInstanceId, pStartupBindings);
		// When job logs are not managed nothing else saves this change, so the work unit is
		// persisted immediately.
		if (!logJobs) {
			persistWorkUnit();
		}
		return uuid;
	}

	/** {@inheritDoc} */
	@Override
	public void setJobLogMessage(final UUID pJobLogId, final String pMessage) {
		final IntegrationBatch batch = currentBatch();
		batch.setJobMessage(pMessage);

		super.setJobLogMessage(pJobLogId, pMessage);
		if (!logJobs) {
			persistWorkUnit();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setJobLogStartDate(final UUID pJobLogId, final Date pDate) {
		final IntegrationBatch batch = currentBatch();
		// Only the first execution sets the batch start date: jobNbExec is incremented when
		// setJobLogStatus receives RUNNING, so on a restart (count 1) the original start date is
		// kept.
		if (batch.getJobNbExec() == 0) {
			batch.setJobStartDate(pDate);
		}

		super.setJobLogStartDate(pJobLogId, pDate);
		if (!logJobs) {
			persistWorkUnit();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setTaskLogStartTask(final UUID pTaskLogId, final Date pDate, final String taskName) {
		final IntegrationBatch batch = currentBatch();
		// Overwritten at each task start, so the batch only ever shows the latest task.
		batch.setCurrentTaskName(taskName);
		batch.setCurrentTaskStartDate(pDate);

		super.setTaskLogStartTask(pTaskLogId, pDate, taskName);
		if (!logTasks) {
			persistWorkUnit();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setJobLogStatus(final UUID pJobLogId, final ExecutionLogStatus pStatus) {

		// Set only for DONE, ERROR, WARNING and SUSPENDED; these statuses trigger the notification
		// policy evaluation further down.
		boolean doProcessNotifPolicy = false;
		final IntegrationBatch batch = currentBatch();
		// The JobLog is only available when job logs are managed; when null, every count
		// threshold, the completion date and the log-based content keys are skipped.
		final JobLog log = logJobs ? getObjectBySimpleID(JobLog.class, pJobLogId) : null;

		switch (pStatus) {
		case RUNNING:
			// Counts executions, e.g. 0 becomes 1 on the first run and 2 on the first restart.
			batch.setJobNbExec(batch.getJobNbExec() + 1);
			batch.setStatus(IntegrationBatchStatus.RUNNING);
			break;
		case DONE:
			// A DONE job that recorded errors is downgraded: errorCount 3 gives WARNING, while a
			// null or zero error count gives DONE.
			if (log != null && log.getErrorCount() != null && log.getErrorCount() > 0) {
				batch.setStatus(IntegrationBatchStatus.WARNING);
			} else {
				batch.setStatus(IntegrationBatchStatus.DONE);
			}
			doProcessNotifPolicy = true;
			break;
		case ERROR:
			batch.setStatus(IntegrationBatchStatus.ERROR);
			doProcessNotifPolicy = true;
			break;
		case WARNING:
			batch.setStatus(IntegrationBatchStatus.WARNING);
			doProcessNotifPolicy = true;
			break;
		// STOPPED updates the status but does not evaluate notification policies.
		case STOPPED:
			batch.setStatus(IntegrationBatchStatus.STOPPED);
			break;
		case SUSPENDED:
			batch.setStatus(IntegrationBatchStatus.SUSPENDED);
			doProcessNotifPolicy = true;
			break;
		// Any other job status leaves the batch status unchanged.
		default:
			break;
		}

		// Completion date and data notifications are handled before the parent records the status.
		if (batch.getStatus().isOk()) {

			if (log != null) {
				// The completion date comes from the job log end date; without a log it is left as
				// it was.
				batch.setCompletionDate(log.getEndDate());
			}

			if (dataNotificationService != null) {
				dataNotificationService.queueOnBatchCompleteDataNotificationInstances(
						batch.getDataLocation().getName(),
						processedEntities,
						batch.getBatchID()
				);
			}
		}

		// The parent records the status on the job log after the batch has been updated.
		super.setJobLogStatus(pJobLogId, pStatus);

		if (batch.getStatus().isOk()) {
			// Posting failures are logged and swallowed so that notification policy processing
			// below still runs.
			try {
				platformEventBus.post(new BatchCompletedEvent(
						batch.getDataLocation().getName(),
						batch.getJobName(),
						BigInteger.valueOf(batch.getBatchID())));
			} catch (Exception e) {
				NOTIF_LOGGER.error("Error while posting batch completion event, event for batch {}  will not be sent",
						currentBatchIDValue, e);
			}

		}

		if (doProcessNotifPolicy) {

			// The batch is marked PENDING and persisted before any policy is checked; this persist
			// may also synchronize DL_BATCH because the status changed.
			batch.setNotificationStatus(NotificationStatus.PENDING);
			persistWorkUnit();
			// Tracks whether at least one policy posted a notification; it decides the final NONE
			// status.
			boolean notified = false;

			final DataLocation dataLocation = batch.getDataLocation();
			final Collection<IntegrationJobNotificationPolicy> policies = dataLocation
					.getIntegrationJobNotificationPolicies();
			if (!policies.isEmpty()) {
				// Built once and shared by every policy, both as Groovy variables and as
				// notification content.
				final Map<String, Object> notificationContent = buildNotificationContent(batch, dataLocation, log);

				for (IntegrationJobNotificationPolicy policy : dataLocation
						.getIntegrationJobNotificationPolicies()) {
					// Advanced policies evaluate a Groovy boolean expression with the content map
					// as its variable binding, so an expression can read keys such as ErrorCount
					// or BatchStatus.
					if (policy.isAdvancedCriteria()) {
						String expression = policy.getCriteriaExpression();
						try {
							final Binding groovyBinding = new Binding(notificationContent);
							if (NotificationScriptingHelper.evaluateBoolean(expression, groovyBinding)) {
								// Built inline with the same fields as sendNotification, but
								// without resetting the status to PENDING or persisting first.
								final PlatformNotification notifParams = new PlatformNotification();
								notifParams.setServerId(policy.getNotificationServer().getIDValue());
								notifParams.setBody(policy.getBody());

								Map<String, String> props = new HashMap<>();
								for (NotificationMessageProperty prop : policy.getNotificationMessageProperties()) {
									props.put(prop.getName(), prop.getValue());
								}
								notifParams.setProperties(props);
								notifParams.setNotificationContent(notificationContent);
								notifParams.setBatchId(batch.getInternalID());
								notifParams.setRoleNotification(policy.getNotificationServer().isRoleNotification());
								platformNotificationBus.post(notifParams);
								notified = true;
							}
						} catch (Exception e) {
							NOTIF_LOGGER.error(
									"Error while processing notification, notification for batch {}  will not be sent",
									currentBatchIDValue, e);
							// ERROR is kept through the final PENDING-to-NONE check; the loop
							// continues with the next policy.
							batch.setNotificationStatus(NotificationStatus.ERROR);
							persistWorkUnit();
						}
					} else {
						try {
							// Simple policies match the job definition name of the batch's job
							// instance against the whole pattern, because matches() requires a
							// full match.
							Pattern pattern = policy.getJobNamesJavaPattern();

							final Matcher matcher = pattern
									.matcher(batch.getJobInstance().getJobDefinition().getName());
							if (matcher.matches()) {

								// This notification policy matches the current
								// job.
								boolean send = false;

								// Any one condition below is enough to send; e.g. with a row count
								// threshold of 1000 and 1500 rows, the notification is sent even
								// when notifySuccess is false.
								if (policy.isNotifySuccess()) {
									if (ExecutionLogStatus.DONE.equals(pStatus)) {
										send = true;
									}
								}

								if (policy.isNotifyFailure()) {
									// Failed statuses are detected through isFailed() rather than
									// a comparison with ERROR.
									if (pStatus.isFailed()) {
										send = true;
									}
								}

								// Thresholds are inclusive and are skipped when the threshold, the
								// log or the log count is null.
								Long count = policy.getNotifyRowCountThreshold();
								if (count != null && log != null && log.getRowCount() != null) {
									if (log.getRowCount() >= count) {
										send = true;
									}
								}

								count = policy.getNotifyErrorCountThreshold();
								if (count != null && log != null && log.getErrorCount() != null) {
									if (log.getErrorCount() >= count) {
										send = true;
									}
								}

								count = policy.getNotifyDeleteCountThreshold();
								if (count != null && log != null && log.getDeleteCount() != null) {
									if (log.getDeleteCount() >= count) {
										send = true;
									}
								}

								count = policy.getNotifyInsertCountThreshold();
								if (count != null && log != null && log.getInsertCount() != null) {
									if (log.getInsertCount() >= count) {
										send = true;
									}
								}

								count = policy.getNotifyMergeCountThreshold();
								if (count != null && log != null && log.getMergeCount() != null) {
									if (log.getMergeCount() >= count) {
										send = true;
									}
								}

								count = policy.getNotifyUpdateCountThreshold();
								if (count != null && log != null && log.getUpdateCount() != null) {
									if (log.getUpdateCount() >= count) {
										send = true;
									}
								}

								// At most one notification is posted per matching policy, however
								// many conditions hold.
								if (send) {
									sendNotification(policy, batch, notificationContent);
									notified = true;
								}
							}
						} catch (Exception e) {
							NOTIF_LOGGER.error(
									"Unexpected issue while processing notification policy pattern {} , notification policy skipped",
									policy.getName(), e);
							batch.setNotificationStatus(NotificationStatus.ERROR);
							persistWorkUnit();
						}
					}

				}
			}

			// When nothing was posted and no error occurred, the status becomes NONE; after a post
			// it stays PENDING.
			if (!notified && batch.getNotificationStatus() == NotificationStatus.PENDING) {
				batch.setNotificationStatus(NotificationStatus.NONE);
				persistWorkUnit();
			}
		} else {
			// Statuses that evaluate no policy persist here only when job logs are not managed.
			if (!logJobs) {
				persistWorkUnit();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void persistWorkUnit() {
		// Fetched before the parent persist so the comparison below reads the batch state that was
		// just saved.
		final IntegrationBatch batch = currentBatch();
		super.persistWorkUnit();
		// On the first persist both snapshot fields are null, so any non-null status triggers a
		// synchronization.
		if (!Objects.equals(lastPersistedBatchStatus, batch.getStatus())
				|| !Objects.equals(lastPersistedBatchCompletionDate, batch.getCompletionDate())) {
			synchronizeDlBatch();
		}
		// The snapshot is updated even when the synchronization failed, so the next persist
		// retries only if the status or completion date changes again.
		lastPersistedBatchStatus = batch.getStatus();
		lastPersistedBatchCompletionDate = batch.getCompletionDate();
	}

	private void synchronizeDlBatch() {
		// System property that is on by default; setting it to false turns off immediate DL_BATCH
		// synchronization.
		if (SystemProperties.booleanProp("com.drarara.platform.integration.synchronizeDlBatchOnBatchChange", true)) {
			final LoadId loadId = LoadId.valueOf(currentBatch().getIntegrationLoad().getLoadID());
			final DataLocationName dataLocationName = currentBatch().getDataLocation().getDataLocationName();
			try {
				dlBatchSynchronizer.synchronizeDlBatchForLoad(dataLocationName, loadId);
			} catch (RuntimeException e) {
				LOGGER.warn(
						"Could not synchronize DL_BATCH for Load {} on Data Location {}. DL_BATCH will be synchronized by the next periodic synchronization.",
						loadId, dataLocationName, e);
			}
		}
	}

	/**
	 * Looked up again on every call rather than cached, so each method works with the work unit's
	 * current object.
	 */
	private IntegrationBatch currentBatch() {
		return mWorkUnit.getObjectByID(IntegrationBatch.class, currentBatchIDValue);
	}

	private void sendNotification(final IntegrationJobNotificationPolicy pPolicy, final IntegrationBatch batch,
			Map<String, Object> notificationContent) {

		// Marks the batch PENDING and persists before posting.
		batch.setNotificationStatus(NotificationStatus.PENDING);
		persistWorkUnit();

		final PlatformNotification notificationMap = new PlatformNotification();
		notificationMap.setBody(pPolicy.getBody());
		notificationMap.setServerId(pPolicy.getNotificationServer().getIDValue());
		Map<String, String> props = new HashMap<>();
		for (NotificationMessageProperty prop : pPolicy.getNotificationMessageProperties()) {
			props.put(prop.getName(), prop.getValue());
		}
		notificationMap.setProperties(props);
		notificationMap.setBatchId(batch.getInternalID());

		notificationMap.setNotificationContent(notificationContent);
		notificationMap.setRoleNotification(pPolicy.getNotificationServer().isRoleNotification());

		platformNotificationBus.post(notificationMap);
	}

	private Map<String, Object> buildNotificationContent(final IntegrationBatch batch, final DataLocation dataLoc,
			final JobLog log) {

		// Values are null when unknown rather than left out, except for the log-based keys below.
		final Map<String, Object> notificationContent = new HashMap<>();

		final SubmittableLoad load = batch.getIntegrationLoad();

		notificationContent.put("BatchId", batch.getBatchID());
		notificationContent.put("BatchStatus", batch.getStatus().name());
		notificationContent.put("DataLocationName", dataLoc.getName());

		Map<String, Object> params = new HashMap<>();

		// Counts, dates, job name, queue name and job parameters are only added when a JobLog is
		// available.
		if (log != null) {
			notificationContent.put("DeleteCount", log.getDeleteCount());
			notificationContent.put("EndDate", log.getEndDate());
			notificationContent.put("ErrorCount", log.getErrorCount());
			notificationContent.put("InsertCount", log.getInsertCount());
			notificationContent.put("JobName", log.getJobDefinition().getName());
			notificationContent.put("MergeCount", log.getMergeCount());
			notificationContent.put("QueueName", batch.getDataLocationJob().getQueueName());
			notificationContent.put("StartDate", log.getStartDate());
			notificationContent.put("TotalRowCount", log.getRowCount());
			notificationContent.put("UpdateCount", log.getUpdateCount());

			for (JobLogParam param : log.getJobLogParams()) {
				// Each stored parameter string is converted into an object by its own parameter
				// type before being exposed.
				params.put(param.getParamName(), param.getParamType().convertToObject(param.getParamValue()));
			}
		}

		notificationContent.put("LoadId", load.getLoadID());
		notificationContent.put("ProgramName", load.getProgramName());
		notificationContent.put("LoadDescription", load.getDescription());
		notificationContent.put("BatchSubmitter", batch.getInternalCreationUser());

		// Fixed values placed in the map.
		notificationContent.put("DataEdition", 0);
		notificationContent.put("ActivityPriority", null);

		// Model details come from the model edition first, then the model handle with only a name,
		// and are otherwise all null; the three keys are always present.
		if (batch.getDataLocation().getModelEdition() != null) {
			notificationContent.put("ModelName", batch.getDataLocation().getModelEdition().getModelName());
			notificationContent.put("ModelBranch", batch.getDataLocation().getModelEdition().getBranchID());
			notificationContent.put("ModelEdition", batch.getDataLocation().getModelEdition().getEditionID());
		} else if (batch.getDataLocation().getModelHandle() != null) {
			notificationContent.put("ModelName", batch.getDataLocation().getModelHandle().getModelName());
			notificationContent.put("ModelBranch", null);
			notificationContent.put("ModelEdition", null);
		} else {
			notificationContent.put("ModelName", null);
			notificationContent.put("ModelBranch", null);
			notificationContent.put("ModelEdition", null);
		}

		notificationContent.put("WorkflowName", null);
		notificationContent.put("ActivityLabel", null);
		notificationContent.put("ActivityInitiator", null);

		notificationContent.put("ActivityLastComment", null);

		// Entity names become a set of strings, so duplicates in the processed list collapse into
		// one entry.
		Set<String> entityNames = processedEntities.stream()
				.map(EntityName::toString)
				.collect(Collectors.toSet());
		notificationContent.put("EntityNames", entityNames);

		notificationContent.put("JobParameters", params);
		// The restart number is the job log count minus one, e.g. 3 job logs give 2, and a first
		// run with one log gives 0.
		notificationContent.put("JobRestartNumber", batch.getJobInstance().getJobLogs().size() - 1);
		// The server base URL is read from the preference store when the content is built.
		notificationContent.put("ServerBaseUrl", prefStore.getServerBaseUrl());

		return notificationContent;
	}

}
