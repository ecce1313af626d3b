/*
 * Submits repository integration batches to the execution engine and recovers batches that were
 * left in flight. The dequeue method picks up PENDING batches and the dequeueStale method picks up
 * RUNNING, SCHEDULED or SUSPENDED ones, in ascending batch ID order, each inside its own
 * repository work unit. Both paths go through submitBatchToEngineQueue, which does the following:
 * it creates the job instance on first submission, builds a JobConfig with data source, logging,
 * queue and script settings, persists the batch, optionally synchronizes DL_BATCH, and hands the
 * job to the engine. The setters change the logging, monitoring and feedback settings that later
 * submissions read.
 */
package com.drarara.platform.integration.polling;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.eventbus.EventBus;
import com.drarara.commons.mda.objmgr.AbstractFilter;
import com.drarara.commons.mda.objmgr.OrFilter;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.backend.platform.variables.IVariableErrorCallback;
import com.drarara.mdm.backend.platform.variables.ModelVariableValueProviderService;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.datanotif.DataNotificationService;
import com.drarara.mdm.datahub.engine.integjob.ChildJobStarter;
import com.drarara.mdm.datahub.engine.integjob.IntegrationJobDefinitionFactory;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.infra.security.PlatformUserRoleRepository;
import com.drarara.mdm.platform.userprofile.ProfileData;
import com.drarara.mdm.platform.userprofile.UserProfile;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.engine.core.BoundParametersToLiteralValuePreprocessor;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.impl.product.SL4JExecutionMonitor;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.infra.data.PreferenceStore;
import com.drarara.platform.infra.data.PreferenceStoreProvider;
import com.drarara.platform.infra.datasource.RepositoryDataSourceProvider;
import com.drarara.platform.infra.event.PlatformEventBus;
import com.drarara.platform.integration.polling.dlbatch.DlBatchSynchronizer;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobParam;
import com.drarara.platform.repository.job.adapter.JobInstanceAdapter;
import com.drarara.platform.repository.job.adapter.JobLogAdapter;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Holds no per-batch state. Only the four tuning fields change after construction, and they are
 * read at each submission, so a setter call affects only batches submitted afterwards.
 */
public class IntegrationLoadDequeuer {

	private static final Logger logger = LoggerFactory.getLogger(IntegrationLoadDequeuer.class);

	private final PlatformDataSourceProvider platformDataSourceProvider;

	private final IExecutionEngine executionEngine;
	private final EventBus eventAdmin;
	private final RepositoryRealm repositoryRealm;
	private final RepositoryDataSourceProvider repositoryDataSourceProvider;
	/**
	 * Selects the logging mode in submitBatchToEngineQueue. The value 4 turns off job and task
	 * logging, 3 turns off task logging, and 2 raises the log level to 2. Any other value,
	 * including the default 1, logs both at level 1.
	 */
	private int mExecutionLogLevel = 1;
	private int mExecutionMonitorLevel = 3;
	private boolean mEnableExecuteWhen = true;
	/**
	 * Holds milliseconds for long-running task feedback. The value -1 is set for any non-positive
	 * input to setFeedbackTimeInSecond.
	 */
	private long mFeedbackTime = -1;

	private final PlatformUserRoleRepository platformUserRoleRepository;
	private final UserProfileRepository userProfileRepository;
	private final LoadService loadService;
	private final IntegrationJobDefinitionFactory integrationJobDefinitionFactory;
	private final DataNotificationService dataNotificationService;
	private final ModelVariableValueProviderService valueProviderService;
	private final DataLocationLogicalModelProvider logicalModelProvider;
	private final DlBatchSynchronizer dlBatchSynchronizer;
	private final PreferenceStoreProvider prefProvider;
	private final PlatformEventBus platformEventBus;

	private static final String PROP_FILTER_STATUS = "Status";

	/**
	 * Selects the batches that dequeue submits as new work.
	 */
	private static final AbstractFilter sPendingStatusFilter = new PropFilter(PROP_FILTER_STATUS, PropFilter.Operator.EQUALS,
			IntegrationBatchStatus.PENDING);

	/**
	 * Selects the batches that dequeueStale inspects. These are the statuses a batch can be left
	 * in if a previous run stopped before the engine finished its job.
	 */
	private static final AbstractFilter sStaleStatusFilter = new OrFilter(
			new AbstractFilter[] { new PropFilter(PROP_FILTER_STATUS, PropFilter.Operator.EQUALS, IntegrationBatchStatus.RUNNING),
					new PropFilter(PROP_FILTER_STATUS, PropFilter.Operator.EQUALS, IntegrationBatchStatus.SCHEDULED),
					new PropFilter(PROP_FILTER_STATUS, PropFilter.Operator.EQUALS, IntegrationBatchStatus.SUSPENDED) });

	/**
	 * Orders batches by ascending batch ID, so lower IDs are submitted first. For example, batch 7
	 * sorts before batch 12 because 7 - 12 = -5 is negative.
	 */
	private static final Comparator<IntegrationBatch> sBatchComparator = new Comparator<IntegrationBatch>() {

		@Override
		public int compare(IntegrationBatch pO1, IntegrationBatch pO2) {
			return (int) (pO1.getBatchID() - pO2.getBatchID());
		}

	};


	public IntegrationLoadDequeuer(PlatformTransactionManager repositoryTransactionManager, DataLocationDataSourceProvider dataLocationDataSourceProvider,
			IRepositoryConfiguredMDAProvider repositoryRealm, IExecutionEngine executionEngine, RepositoryDataSourceProvider repositoryDataSourceProvider,
			PlatformDataSourceProvider platformDataSourceProvider, DataLocationLogicalModelProvider logicalModelProvider,
			ModelVariableValueProviderService valueProviderService, PlatformUserRoleRepository platformUserRoleRepository,
			EventBus eventAdmin, PlatformEventBus platformEventBus, UserProfileRepository userProfileRepository,
			PreferenceStoreProvider prefProvider, LoadService loadService, IntegrationJobDefinitionFactory integrationJobDefinitionFactory,
			@Nullable DataNotificationService dataNotificationService) {

		// Only the repository realm is kept from the MDA provider. Every work unit in this class
		// is created from it.
		this.repositoryRealm = (RepositoryRealm)((IRepositoryConfiguredMDAProvider)Preconditions.checkNotNull(repositoryRealm)).getMDADomainManager().getRealm(RepositoryRealm.REALM_ID);
		this.executionEngine = (IExecutionEngine)Preconditions.checkNotNull(executionEngine);
		this.repositoryDataSourceProvider = (RepositoryDataSourceProvider)Preconditions.checkNotNull(repositoryDataSourceProvider);
		this.platformDataSourceProvider = (PlatformDataSourceProvider)Preconditions.checkNotNull(platformDataSourceProvider);
		this.valueProviderService = (ModelVariableValueProviderService)Preconditions.checkNotNull(valueProviderService);
		this.logicalModelProvider = (DataLocationLogicalModelProvider)Preconditions.checkNotNull(logicalModelProvider);
		this.platformUserRoleRepository = (PlatformUserRoleRepository)Preconditions.checkNotNull(platformUserRoleRepository);
		// eventAdmin, platformEventBus, loadService and dataNotificationService are stored without
		// null checks. Only the last one is annotated @Nullable. The event buses and the
		// notification service are passed unchanged to each batch's job log manager.
		this.eventAdmin = eventAdmin;
		this.platformEventBus = platformEventBus;
		this.userProfileRepository = (UserProfileRepository)Preconditions.checkNotNull(userProfileRepository);

		this.loadService = loadService;
		// A single synchronizer is shared by all submissions, the post-dequeue catch-up sync and
		// every job log manager created here.
		this.dlBatchSynchronizer = new DlBatchSynchronizer(this.repositoryDataSourceProvider.getRepositoryDataSource(), repositoryTransactionManager, dataLocationDataSourceProvider);
		this.prefProvider = (PreferenceStoreProvider)Preconditions.checkNotNull(prefProvider);
		this.integrationJobDefinitionFactory = (IntegrationJobDefinitionFactory)Preconditions.checkNotNull(integrationJobDefinitionFactory);
		this.dataNotificationService = dataNotificationService;
	}

	/**
	 * Returns the engine's future for the job's log. The pPreviousLog argument is non-null only
	 * when a stale batch is being resumed. In that case it becomes the previous execution log, and
	 * the batch status is not reset to SCHEDULED. The batch is changed and persisted through pWu,
	 * which belongs to the caller and is not closed here.
	 */
	private Future<IJobLog> submitBatchToEngineQueue(IntegrationBatch batch, IWorkUnit pWu, JobLog pPreviousLog) {

		JobDefinition jobDef = batch.getDataLocationJob().getJobDefinition();
		DataLocation dataLocation = batch.getDataLocation();
		PreferenceStore preferenceStore = this.prefProvider.preferences();

		JobInstance jobInst = batch.getJobInstance();
		// A batch gets its job instance only once. Stale SCHEDULED, RUNNING or SUSPENDED batches
		// that already have one reuse it with its original parameter values.
		if (jobInst == null) {
			LoadId loadId = LoadId.valueOf(batch.getIntegrationLoad().getLoadID());
			Date batchSubmitDate = batch.getBatchSubmitDate();
			BatchId batchId = BatchId.valueOf(batch.getBatchID());
			String username = batch.getInternalCreationUser();
			Set<String> userRoles = this.platformUserRoleRepository.getUserRoles(username);
			// Model variables are resolved for the user who created the batch, with that user's
			// current roles, not for the poller. The roles are then joined with commas, for
			// example "admin,steward", for the V_USER_ROLES parameter.
			Map<String, Object> variableValues = this.getUserModelVariables(batchId, batch.getDataLocation().getDataLocationName(), username, userRoles);

			jobInst = createJobInstance(pWu, jobDef, loadId, batchId, batchSubmitDate, username, Joiner.on(',').join(userRoles), variableValues,
					this.userProfileRepository, preferenceStore, batch.getDataLocation().getName());

			batch.setJobInstance(jobInst);
		}

		JobConfig jobConfig = new JobConfig();
		// The default data source is the data location's data source name, possibly with a suffix
		// from the job definition. See computeDataSourceNameForJob.
		String dataSourceNameForJob = this.computeDataSourceNameForJob(dataLocation, jobDef);
		jobConfig.setDefaultDataSource(this.getDataSourceByName(dataSourceNameForJob));
		jobConfig.setDisableExecuteWhen(!this.mEnableExecuteWhen);
		jobConfig.setExecutionMonitor(new SL4JExecutionMonitor(this.mExecutionMonitorLevel));
		jobConfig.setLongRunningTaskFeedback(this.mFeedbackTime);
		// Exposes a jobStarter to Groovy scripts in the job. Each call gets a new load ID on this
		// batch's data location for the given program, description and user. It then submits that
		// load with the named integration job and returns what LoadService.submitLoad returns.
		jobConfig.setGroovyContext((Map)ImmutableMap.of("jobStarter", (ChildJobStarter)(jobName, username, programName, description) -> {
			LoadId loadId = IntegrationLoadDequeuer.this.loadService.getNewLoadID(dataLocation.getDataLocationName(), programName, description, username);
			return IntegrationLoadDequeuer.this.loadService.submitLoad(loadId, IntegrationJobName.valueOf(jobName), username);
		}));

		configureToLiteralValuesSqlPreprocessor(jobConfig);

		jobConfig.setJobClusterName(dataLocation.getName());
		// Engine queues are named by prefixing the data location job's queue name with "Q0.". For
		// example, queue "Default" becomes "Q0.Default".
		jobConfig.setQueueName("Q0." + batch.getDataLocationJob().getQueueName());

		boolean logTask = true;
		boolean logJob = true;
		int logLevel = 1;

		// Worked cases: level 4 gives logJob=false, logTask=false, logLevel=1. Level 3 gives
		// logJob=true, logTask=false, logLevel=1. Level 2 gives both true with logLevel=2.
		if (mExecutionLogLevel == 4) {
			logTask = false;
			logJob = false;
		} else if (mExecutionLogLevel == 2) {
			logLevel = mExecutionLogLevel;
		} else if (mExecutionLogLevel == 3) {
			logTask = false;
		}

		jobConfig.setLogLevel(logLevel);

		// The job log manager gets its own work unit, separate from pWu. That work unit is not
		// closed in this method, so it stays with the log manager and the submitted job.
		IWorkUnit jobLogWu = repositoryRealm.createWorkUnit("BatchPoller", null);
		List<EntityName> processedEntities = integrationJobDefinitionFactory.listProcessedEntities(jobDef);
		jobConfig.setJobLogMgr(new IntegrationBatchJobLogMgr(jobLogWu, batch.getIDValue(), eventAdmin, platformEventBus, logJob, logTask, preferenceStore, processedEntities, dataNotificationService, dlBatchSynchronizer));

		// When resuming, the previous log is wrapped so the engine can see the earlier execution.
		// A fresh submission instead marks the batch SCHEDULED.
		if (pPreviousLog != null) {
			jobConfig.setPreviousExecutionLog(new JobLogAdapter(pPreviousLog, jobConfig.getJobLogMgr()));
		} else {
			batch.setStatus(IntegrationBatchStatus.SCHEDULED);
		}

		// Persisting here stores the new job instance and the SCHEDULED status before the separate
		// job log work unit loads the instance by ID below.
		pWu.persist();

		// DL_BATCH synchronization on submit is on unless the system property is set to false. A
		// failure here is only logged, so the batch is still submitted.
		if (SystemProperties.booleanProp("com.drarara.platform.integration.synchronizeDlBatchOnSubmitToEngineQueue",true)) {
			DataLocationName dataLocationName = batch.getDataLocation().getDataLocationName();
			LoadId loadID = LoadId.valueOf(batch.getIntegrationLoad().getLoadID());
			try {
				dlBatchSynchronizer.synchronizeDlBatchForLoad(dataLocationName, loadID);
			} catch (RuntimeException e) {
				logger.warn(
				    "Could not synchronize DL_BATCH for Load {} on Data Location {} while submitting Integration Batch {}. " +
                    "Submitting the batch anyway, DL_BATCH will be synchronized by the next periodic synchronization.",
                    loadID,
                    dataLocationName,
                    batch.getBatchID(),
                    e);
			}
		}

		// The job instance is read again through the job log work unit, so the adapter and the log
		// manager work on objects from the same work unit.
		jobInst = (JobInstance)jobLogWu.getObjectByID(JobInstance.class, jobInst.getIDValue());
		JobInstanceAdapter adapter = new JobInstanceAdapter(jobInst, jobConfig.getJobLogMgr(), this.repositoryRealm, this.repositoryDataSourceProvider);

		// If the engine rejects the job, the batch goes back to PENDING and is persisted so a
		// later dequeue can pick it up again. The exception is then rethrown wrapped, and the
		// callers log it and continue with the next batch.
		try {
			return executionEngine.submit(adapter, jobConfig);
		} catch (Exception ex) {
			logger.warn("Unexpected exception while job submission to the engine", ex);
			batch.setStatus(IntegrationBatchStatus.PENDING);
			pWu.persist();
			throw new RuntimeException((Throwable)ex);
		}
	}

	/**
	 * Builds an unsaved job instance in pWu's object manager, with the fixed V_ parameters,
	 * profile and role parameters, and model variable values. Being static and public, it depends
	 * only on its arguments. The userroles value may be shortened before it is stored.
	 */
	public static JobInstance createJobInstance(IWorkUnit pWu, JobDefinition jobDef, LoadId loadId, BatchId batchId,
			Date batchSubmitDate, String username, String userroles, Map<String, Object> variableValues,
			UserProfileRepository userProfileRepository, PreferenceStore preferenceStore, String dataLocationName) {
		JobInstance jobInst = new JobInstance(pWu.getObjMgr());

		jobInst.setName(jobDef.getName());
		jobInst.setJobDefinition(jobDef);

		jobInst.addJobInstanceParam("V_LOADID", loadId.longValue());
		jobInst.addJobInstanceParam("V_BATCHID", batchId.longValue());
		jobInst.addJobInstanceParam("V_BATCHSUBMITDATE", batchSubmitDate);
		jobInst.addJobInstanceParam("V_USERNAME", username);

		// When the user has no profile, all V_USER_ profile parameters are skipped.
		// V_USER_DEPARTMENT and V_USER_DEPARTEMENT both receive the department value.
		UserProfile profile = userProfileRepository.selectProfile(username);
		if (profile != null) {
			ProfileData data = profile.getProfileData();
			jobInst.addJobInstanceParam("V_USER_FIRSTNAME", data.getFirstName());
			jobInst.addJobInstanceParam("V_USER_LASTNAME", data.getLastName());
			jobInst.addJobInstanceParam("V_USER_EMAIL", data.getEmail());
			jobInst.addJobInstanceParam("V_USER_PRIMARY_PHONE", data.getPrimaryPhone());
			jobInst.addJobInstanceParam("V_USER_SECONDARY_PHONE", data.getSecondaryPhone());
			jobInst.addJobInstanceParam("V_USER_JOB_TITLE", data.getJobTitle());
			jobInst.addJobInstanceParam("V_USER_DEPARTMENT", data.getDepartment());
			jobInst.addJobInstanceParam("V_USER_DEPARTEMENT", data.getDepartment());
			jobInst.addJobInstanceParam("V_USER_COMPANY_NAME", data.getCompanyName());
			jobInst.addJobInstanceParam("V_USER_ADDRESS", data.getAddress());
			jobInst.addJobInstanceParam("V_USER_CITY", data.getCity());
			jobInst.addJobInstanceParam("V_USER_COUNTRY", data.getCountry());
			jobInst.addJobInstanceParam("V_USER_POSTAL_CODE", data.getPostalCode());
			jobInst.addJobInstanceParam("V_USER_LANGUAGE", data.getLanguage());
			jobInst.addJobInstanceParam("V_USER_TIMEZONE", data.getTimezone());
			jobInst.addJobInstanceParam("V_USER_DECIMAL_SEPARATOR", data.getDecimalSeparator());
			jobInst.addJobInstanceParam("V_USER_THOUSAND_SEPARATOR", data.getThousandSeparator());
		}

		// V_USER_ROLES is added only when the job definition declares it. Without the parameter it
		// is skipped and only an info message is logged.
		if (jobInst.getJobDefinition().getJobParam("V_USER_ROLES") != null) {
			int maxLen = 3998;
		    try {
		        // The length limit is checked on the UTF-8 bytes, not on characters. A roles
		        // string longer than maxLen bytes is rebuilt from its first maxLen bytes.
		        byte[] roleBytes = userroles.getBytes("UTF-8");
		        if (roleBytes.length > maxLen) {
		            userroles = new String(roleBytes, 0, maxLen, "UTF-8");
		            logger.warn("Truncate {} as it exceeds 4000 bytes limit", "V_USER_ROLES");
		        }
		    } catch (UnsupportedEncodingException e) {
		    	logger.warn("Unsupported encoding", e);
		    	if (userroles.length() > 4000) {
		    		userroles = userroles.substring(0, 4000);
		    		logger.warn("Truncate {} as it exceeds 4000 characters limit", "V_USER_ROLES");
		    	}
		    }
			jobInst.addJobInstanceParam("V_USER_ROLES", userroles);
		} else {
			logger.info("Job Definition [{}] is obsolete, V_USER_ROLES param is missing.", jobDef.getName());
		}

		jobInst.addJobInstanceParam("V_SERVER_BASE_URL", preferenceStore.getServerBaseUrl());

		jobInst.addJobInstanceParam("V_DATALOCATION", dataLocationName);

		// Data branch and data edition are always set to 0 as long values. The literal-value
		// preprocessor below inlines these together with V_BATCHID and V_LOADID.
		jobInst.addJobInstanceParam("V_DATABRANCH", (long) 0);

		jobInst.addJobInstanceParam("V_DATAEDITION", (long) 0);

		// Only variables that the job definition declares as parameters are stored. Others are
		// logged at info level and skipped.
		for (Map.Entry<String, Object> entry : variableValues.entrySet()) {
			String modelVarName = entry.getKey();
			JobParam jobParam = jobDef.getJobParam(modelVarName);
			if (jobParam == null) {
				logger.info("Error initializing job param value for batch " + batchId + " from model variable "
						+ modelVarName + ": Model variable does not appear as job definition param."
						+"\nJob definitions may need to be updated." + " Job will be started with a null value for this parameter."); // NOSONAR
				continue;
			}

			Object valueToUse;
			// A value set in the job definition wins over the resolved model variable value. For
			// example, a definition value of 10 is kept even if the variable resolved to 20.
			if (jobParam.getValueAsObject() != null) {
				logger.debug("Variable {} is overriden in job defintion with value {}."
						+ " Keeping the value from job definition.", entry.getKey(), jobParam.getValueAsObject());
				valueToUse = jobParam.getValueAsObject();
			} else {
				logger.debug("Variable {} resolved to value {}.", entry.getKey(), entry.getValue());
				valueToUse = entry.getValue();
			}

			// If a single parameter cannot be added, the warning is logged and the loop moves on,
			// so one bad variable does not stop the job instance from being created.
			try {
				jobInst.addJobInstanceParam(entry.getKey(), valueToUse);
			} catch (RuntimeException ex) {
				logger.warn("Error initializing job param value for batch " + batchId + " from model variable "
						+ modelVarName + ": " + "\nJob definitions may need to be updated."
						+ " Job will be started with a null value for this parameter.", ex); // NOSONAR
			}
		}

		logger.debug("Param Values " + jobInst.getParamValues());

		return jobInst;
	}

	/**
	 * Appends the job definition's data source name suffix parameter when it has a value. For
	 * example, a data source "DS_MAIN" with suffix "_RO" gives "DS_MAIN_RO". With no parameter or
	 * a null value, the data location's name is used unchanged.
	 */
	private String computeDataSourceNameForJob(DataLocation dataLocation, JobDefinition jobDef) {
		JobParam suffixParam = jobDef.getJobParam(ModelJobParamDescriptor.PARAM_DATASOURCE_NAME_SUFFIX.getParameterName());
		if (suffixParam != null && suffixParam.getValueAsObject() != null) {
			String suffix = (String)suffixParam.getValueAsObject();
			return dataLocation.getDataSourceName() + suffix;
		} else {
			return dataLocation.getDataSourceName();
		}
	}

	/**
	 * Installs the preprocessor unless the system property integrationjob.useLiteralValues is set
	 * to false. In that case the JobConfig is left without one.
	 */
	public static void configureToLiteralValuesSqlPreprocessor(final JobConfig jobConfig) {
		if (SystemProperties.booleanProp("integrationjob.useLiteralValues", true)) {
			// These bound parameters are inlined as literal values in the job's SQL
			final ImmutableSet<String> parametersToConsider = ImmutableSet.of("V_DATABRANCH", "V_DATAEDITION", "V_BATCHID", "V_LOADID");
			final BoundParametersToLiteralValuePreprocessor sqlPreprocessor =
					new BoundParametersToLiteralValuePreprocessor(parametersToConsider);
			jobConfig.setSqlPreprocessor(sqlPreprocessor);
		}
	}

	/**
	 * Resolves every variable of the data location's logical model for the given user and roles.
	 * Per-variable resolution errors go to the callback, which logs them with the batch ID instead
	 * of failing the batch.
	 */
	private Map<String, Object> getUserModelVariables(final BatchId batchId, DataLocationName dataLocationName, String username, Set<String> userRoles) {
		final Map<String, Object> batchIntegrationTime = valueProviderService.getModelVariableValues(
				logicalModelProvider.getLogicalModel(dataLocationName).getVariables(),
				username, userRoles, new IVariableErrorCallback() {

					@Override
					public void notifyError(IModelVariable pVariable, Throwable pDetail) {
						logger.warn("An error occured while resolving value for variable " + pVariable.getName()
						+ " during queuing of integration batch " + batchId + ": default value will be used", pDetail);
					}
				});
		return batchIntegrationTime;
	}

	/**
	 * Resumes a stale batch from the first job log in its list. A batch with no logs is marked
	 * ERROR. The batch is persisted at the end in both cases.
	 */
	private void processStaleBatch(IntegrationBatch pBatch, IWorkUnit pWu) {
		final List<JobLog> logs = pBatch.getJobLogs();
		if (!logs.isEmpty()) {
			JobLog jobLog = logs.get(0);
			submitBatchToEngineQueue(pBatch, pWu, jobLog);
		} else {
			pBatch.setStatus(IntegrationBatchStatus.ERROR);
		}
		pWu.persist();
	}

	/**
	 * Returns a future only when a stale SCHEDULED batch is resubmitted fresh. It returns null
	 * when the batch is marked ERROR, when it is resumed through processStaleBatch, or when the
	 * engine still has its job instance queued and it is left alone.
	 */
	@Nullable
	private Future<IJobLog> recoverStaleBatch(IntegrationBatch batch, IWorkUnit pWu) {
		if (batch.getJobInstance() == null) {
			logger.warn("Stale Integration Batch {} has no referenced Job Instance, change status to ERROR", batch.getBatchID());
			batch.setStatus(IntegrationBatchStatus.ERROR);
			pWu.persist();
		} else if (!executionEngine.isJobInstanceQueued(batch.getJobInstance().getInternalID())) {
			// RUNNING or SUSPENDED batches had started executing, so they are resumed with their
			// previous log. The remaining stale status, SCHEDULED, is submitted again with no
			// previous log.
			if (IntegrationBatchStatus.RUNNING.equals(batch.getStatus()) || IntegrationBatchStatus.SUSPENDED.equals(batch.getStatus())) {
				processStaleBatch(batch, pWu);
			} else {
				return submitBatchToEngineQueue(batch, pWu, null);
			}
		} else if (logger.isDebugEnabled()) {
			logger.debug("Integration Batch {} is not stale", batch.getBatchID());
		}
		return null;
	}

	/**
	 * Intended for recovery of batches left RUNNING, SCHEDULED or SUSPENDED. Unlike dequeue, it is
	 * not synchronized and does not run the DL_BATCH catch-up sync. It returns an empty list when
	 * no stale batch exists.
	 */
	public List<Future<IJobLog>> dequeueStale() {
		if (logger.isDebugEnabled()) {
			logger.debug("Stale batches recovery processing");
		}

		IWorkUnit wu = repositoryRealm.createWorkUnit("BatchPoller", null);

		try {
			Collection<IntegrationBatch> integBatches = wu.getObjects(IntegrationBatch.class, sStaleStatusFilter);

			if (logger.isDebugEnabled()) {
				logger.debug("{} stale batch(es) retrieved", integBatches.size());
			}

			if (integBatches.isEmpty()) {
				return Collections.emptyList();
			} else {
				List<IntegrationBatch> batchList = new ArrayList<>(integBatches);
				Collections.sort(batchList, sBatchComparator);

				List<Future<IJobLog>> resultingFutures = new ArrayList<>();

				// A failure on one batch is logged and skipped, so the others are still recovered.
				for (IntegrationBatch batch : batchList) {
					try {
						Future<IJobLog> future = recoverStaleBatch(batch, wu);
						if (future != null) {
							resultingFutures.add(future);
						}
					} catch (RuntimeException e) {
						logger.error("Could not recover stale Integration Batch {}. Skipping it.", batch.getBatchID(), e);
					}
				}

				if (logger.isDebugEnabled()) {
					logger.debug("End of stale integration load processing");
				}

				return resultingFutures;
			}
		} finally {
			// The polling work unit is closed even if the batch query fails. Job log work units
			// created during submission are not affected.
			wu.close();
		}
	}

	/**
	 * Synchronized, so two polls of the same instance cannot submit the same PENDING batches at
	 * the same time. The returned list holds one future per batch that the engine accepted.
	 */
	public synchronized List<Future<IJobLog>> dequeue() {

		if (logger.isDebugEnabled()) {
			logger.debug("Dequeueing Integration Batches");
		}

		IWorkUnit wu = repositoryRealm.createWorkUnit("BatchPoller");

		List<Future<IJobLog>> resultingFutures = new ArrayList<>();

		try {

			Collection<IntegrationBatch> integBatches = wu.getObjects(IntegrationBatch.class, sPendingStatusFilter);
			List<IntegrationBatch> batchList = new ArrayList<>(integBatches);

			Collections.sort(batchList, sBatchComparator);

			if (logger.isDebugEnabled()) {
				logger.debug("{} batch(es) will be submitted to the engine", batchList.size());
			}

			// A batch whose submission throws is left out of the result. It stays PENDING if the
			// engine rejected it, and other failures are logged the same way.
			for (IntegrationBatch batch : batchList) {

				try {

					resultingFutures.add(submitBatchToEngineQueue(batch, wu, null));

				} catch (RuntimeException ex) {
					logger.error("Could not submit Integration Batch {} to the execution engine. "
							+ "Skipping it and carrying on with the remaining pending batches.", batch.getBatchID(), ex);
				}
			}
		} finally {
			wu.close();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("End of integration load dequeuing");
		}

		// Runs after the work unit is closed and after all submissions. It syncs loads whose
		// DL_BATCH is out of sync, capped by the synchronizer's maxUpdatesPerSync.
		dlBatchSynchronizer.synchronizeDlBatchForDesynchronizedLoads(dlBatchSynchronizer.maxUpdatesPerSync());

		return resultingFutures;
	}

	/**
	 * Blocks on each future in submission order. The first interruption or job failure is rethrown
	 * as a RuntimeException, and the logs of the remaining jobs are not collected.
	 */
	public List<IJobLog> dequeueAndWaitForTermination() {
		List<Future<IJobLog>> futures = dequeue();
		List<IJobLog> jobLogs = new ArrayList<>();
		for (Future<IJobLog> future : futures) {
			try {
				jobLogs.add(future.get());
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			} catch (ExecutionException e) {
				throw new RuntimeException(e);
			}
		}

		return jobLogs;
	}

	/**
	 * Data sources are always looked up with DATA_LOCATION usage, whatever job is being run.
	 */
	private DataSource getDataSourceByName(String dataSourceName) {
		return this.platformDataSourceProvider.getDataSource(PlatformDataSourceUsage.DATA_LOCATION,
				new PlatformDataSourceName(dataSourceName));
	}

	public void setExecutionLogLevel(int pExecutionLogLevel) {
		this.mExecutionLogLevel = pExecutionLogLevel;
	}

	public void setExecutionMonitorLevel(int pExecutionMonitorLevel) {
		this.mExecutionMonitorLevel = pExecutionMonitorLevel;
	}

	public void setEnableExecuteWhen(boolean pEnableExecuteWhen) {
		this.mEnableExecuteWhen = pEnableExecuteWhen;
	}

	/**
	 * Converts seconds to milliseconds, so 30 becomes 30000. Zero or a negative value becomes -1.
	 */
	public void setFeedbackTimeInSecond(int pFeedbackTime) {
		if (pFeedbackTime > 0) {
			this.mFeedbackTime = TimeUnit.SECONDS.toMillis((long) pFeedbackTime);
		} else {
			this.mFeedbackTime = -1;
		}

	}
}
