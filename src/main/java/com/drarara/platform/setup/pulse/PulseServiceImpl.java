/*
 * Runs the Pulse load on a Quartz cron schedule and sets up the Pulse warehouse and its single
 * repository configuration. start() registers the singleton that the Quartz job reads.
 * startSchedule() then loads the configuration, resubmits stale job logs, and builds a scheduler
 * from quartz.properties when the cron expression is valid and the schedule and a data location
 * are active. Each firing calls submitLoad(), which opens a work unit, builds a JobInstance for
 * the active data location names and submits it to the execution engine with data sources for
 * every data location, the repository and the Pulse database. The bind methods supply the
 * collaborators every other method uses, so they need to run first.
 */
package com.drarara.platform.setup.pulse;

import com.drarara.commons.licensekey.LicenseKeyException;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.AbstractFilter;
import com.drarara.commons.mda.objmgr.OrFilter;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.SafeProgressMonitor;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.impl.product.SL4JExecutionMonitor;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.impl.InMemoryJobLogMgr;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.management.config.EngineConfiguration;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.management.monitoring.EngineHelper;
import com.drarara.platform.management.monitoring.IMonitorableComponent;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationPulseConfig;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobLogStatus;
import com.drarara.platform.repository.domain.repository.PulseConfiguration;
import com.drarara.platform.repository.domain.repository.PulseJob;
import com.drarara.platform.repository.job.adapter.JobInstanceAdapter;
import com.drarara.platform.repository.job.adapter.JobLogAdapter;
import com.drarara.platform.repository.job.adapter.WorkUnitJobLogMgr;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.setup.IPlatformManager;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.sql.DataSource;

import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.ScheduleBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.impl.SchedulerRepository;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quartz based PulseService implementation.
 */
public class PulseServiceImpl implements IMonitorableComponent<PulseService>, PulseService {

	/**
	 * Classpath resource holding the Quartz scheduler settings; getResourceAsStream resolves this
	 * relative name against this class's package.
	 */
	private static final String CONFIG_RESNAME = "quartz.properties";
	/**
	 * Name of every work unit this service opens for its own reads and job logs;
	 * createPulseConfiguration names its work unit after the user instead.
	 */
	private static final String PULSE_WU = "Pulse";
	private static final Logger LOGGER = LoggerFactory.getLogger(PulseServiceImpl.class);
	private static final String PROP_STATUS = "Status";
	/**
	 * Matches job logs left in RUNNING, STARTING or SUSPENDED, the states processStaleJobLog
	 * treats as interrupted work to resubmit.
	 */
	private static final AbstractFilter STALE_STATUS_FILTER = new OrFilter(new AbstractFilter[] {
			new PropFilter(PROP_STATUS, PropFilter.Operator.EQUALS, JobLogStatus.RUNNING),
			new PropFilter(PROP_STATUS, PropFilter.Operator.EQUALS, JobLogStatus.STARTING),
			new PropFilter(PROP_STATUS, PropFilter.Operator.EQUALS, JobLogStatus.SUSPENDED) });

	/**
	 * Set by start(); DrararaPulseSchedulerJob reaches the service only through this field,
	 * because Quartz builds job classes itself.
	 */
	private static PulseServiceImpl INSTANCE;
	/**
	 * Null while no schedule runs. startSchedule creates it only when the configuration calls for
	 * a schedule, stop sets it back to null, and getStatus reads null as STOPPED.
	 */
	private Scheduler scheduler = null;
	private IExecutionEngine executionEngine;
	private MDADomainManager domainManager;
	private IPlatformDataSourceProvider dataSourceProvider;
	private IPlatformManager platformManager;
	private WorkUnitMgr workUnitManager;
	/**
	 * Supplies the drop and create warehouse job instances and the load job definition used by the
	 * setup methods.
	 */
	private PulseJobFactory pulseJobFactory = new PulseJobFactory();

	@Override
	public PulseService getManagedInterface() {
		return this;
	}

	/**
	 * Returns null until start() has run on some instance.
	 */
	public static PulseServiceImpl instance() {
		return INSTANCE;
	}

	@Override
	public synchronized void stop() {
		if (scheduler != null) {
			try {
				// shutdown(true) waits for running jobs to finish before returning.
				scheduler.shutdown(true);
				// StdSchedulerFactory.getScheduler returns a scheduler already registered under
				// the same name, so removing the name lets a later startSchedule build a new
				// scheduler rather than get this shut-down one.
				SchedulerRepository.getInstance().remove(scheduler.getSchedulerName());
				scheduler = null;
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Scheduler stopped");
				}
			} catch (SchedulerException e) {
				LOGGER.warn("Error while poller stopped", e);
			}
		}
	}

	/**
	 * Registers this instance as the singleton and starts the schedule when Pulse is licensed and
	 * configured.
	 */
	@Override
	public void start() {
		// The singleton is set before any check, so the Quartz job finds the service even when
		// scheduling is skipped or fails below.
		INSTANCE = this;
		try {
			// Failures of either check or of startSchedule are only logged, so start never throws
			// and the schedule can still be started later through startSchedule.
			if (isPulseLicenseEnabled() && isPulseConfigurationCreated()) {
				startSchedule();
			}
		} catch (Exception e) {
			// the Engine may not be ready yet /PulseConfiguration may not be setup yet /..
			LOGGER.warn("Pulse Service cannot schedule Pulse load currently", e);
		}
	}

	/**
	 * Start scheduler using given cron expression. Will start now and then run each cron period.
	 * 
	 * @param cronSyntax
	 * @throws SchedulerException
	 */
	private void doStartSchedule(final String cronSyntax) throws SchedulerException {
		// CronScheduleBuilder.cronSchedule throws on an invalid expression, which
		// isScheduleToStart has already ruled out.
		ScheduleBuilder<?> scheduleBuilder = CronScheduleBuilder.cronSchedule(cronSyntax);
		// startNow sets the trigger's start time; the first firing is the next time after it that
		// matches the cron expression.
		TriggerBuilder<?> builder = TriggerBuilder.newTrigger().withSchedule(scheduleBuilder)
				.startNow();

		// The job detail carries no data; all load parameters are read from the repository when
		// the job fires.
		JobDetail jobDetail = JobBuilder.newJob(DrararaPulseSchedulerJob.class).build();
		scheduler.scheduleJob(jobDetail, builder.build());
		LOGGER.info("Configuring pulse scheduler using [ {} ] cron expression", cronSyntax);
		LOGGER.info("Start Pulse Scheduler");
	}

	@Override
	public synchronized boolean isPulseWarehouseCreated() {
		DataSource pulseDs;
		try {
			// An IllegalArgumentException from this lookup or from the validation callback is
			// reported as the Pulse data source being unavailable.
			pulseDs = dataSourceProvider.getDataSource("java:comp/env/jdbc/DRARARA_PULSE_METRICS");

			/* First check the Pulse datasource connection. */
			SQLUtils.execute(pulseDs, new ITransactionCallback<Object>() {
				@Override
				public Object doInTransaction(Connection pConnection) {
					// The validation query comes from the database dialect, so this connection
					// check does not depend on a particular SQL dialect.
					final String validationQry = DBMeta.getDialect(pConnection)
							.getValidateConnectionQuery();
					SQLUtils.querySingleValue(pConnection, validationQry);
					return null;
				}
			});

		} catch (IllegalArgumentException e) {
			throw new IllegalStateException("Pulse DataSource is not available", e);
		}
		// With the connection known to work, a failing query on STG_DATA_EDITION is read as
		// missing warehouse tables, so any RuntimeException here yields false instead of an error.
		try {
			SQLUtils.execute(pulseDs, new ITransactionCallback<Object>() {
				@Override
				public Object doInTransaction(Connection pConnection) {
					SQLUtils.querySingleValue(pConnection, "SELECT 1 FROM STG_DATA_EDITION");
					return null;
				}
			});
		} catch (RuntimeException e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isPulseLicenseEnabled() {
		try {
			// The license must carry the PULSE option. A LicenseKeyException means it does not;
			// any other failure is logged as a warning; both return false.
			platformManager.createLicenseKeyVerifier().assertValidWithOptions(new String[] { "PULSE" });
		} catch (final LicenseKeyException e) {
			LOGGER.debug("Invalid Licence", e);
			return false;
		} catch (Exception ex) {
			LOGGER.warn("Exception while checking licence", ex);
			return false;
		}

		return true;
	}

	/**
	 * @return true if we need to start the schedule
	 */
	private boolean isScheduleToStart(final PulseConfiguration config) {
		// Returns true only for a valid cron expression, an active schedule and at least one
		// active data location config. For example, an active schedule whose two data locations
		// are both inactive gives false, and an inactive schedule gives false without looking at
		// data locations.
		if (StringUtils.hasText(config.getCronExpression())
				&& CronExpression.isValidExpression(config.getCronExpression())) {
			final boolean retValue = config.isScheduleActive();
			if (retValue) {
				for (final DataLocationPulseConfig dlconfig : config.getDataLocationPulseConfig()) {
					if (dlconfig.isActive()) {
						return true;
					}
				}
				return false;
			}
			return retValue;
		}
		return false;
	}

	/**
	 * Start schedule for pulse monitoring with cron expression define in schedule configuration.
	 */
	@Override
	public synchronized void startSchedule() {
		// At most one scheduler exists. A call while one is set does nothing, so stop() must run
		// before a changed cron expression takes effect.
		if (scheduler == null) {
			try {
				// Throws IllegalStateException unless exactly one configuration exists; the catch
				// below wraps it again as IllegalStateException.
				final PulseConfiguration config = getPulseConfiguration();
				// retrieve pending job log if needed
				processStaleJobLog(config);
				// Stale logs are resubmitted before this decision, so interrupted loads restart
				// even when no schedule will be created.
				if (isScheduleToStart(config)) {
					Properties fileProp = new Properties();
					final InputStream inputStream = this.getClass()
							.getResourceAsStream(CONFIG_RESNAME);
					try {
						fileProp.load(inputStream);

						// The scheduler is configured only by the properties loaded from
						// quartz.properties.
						StdSchedulerFactory factory = new StdSchedulerFactory(fileProp);
						scheduler = factory.getScheduler();
						scheduler.start();
					} finally {
						// The stream is closed whether or not loading or scheduler creation
						// succeeds.
						inputStream.close();
					}
					doStartSchedule(config.getCronExpression());
				}
			} catch (Exception e) {
				LOGGER.error("Cannot initialize scheduler", e);
				// Every failure reaches callers as IllegalStateException after being logged;
				// start() catches it, while direct callers of startSchedule see it.
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Builds a JobInstance in the caller's work unit and submits it to the engine. The caller owns
	 * and closes wu, while the job logs use a second work unit opened here and left open.
	 */
	private Future<IJobLog> submitPulse(final JobDefinition jobDef, final IWorkUnit wu,
			final List<String> list, final JobLog previous) {
		try {
			// create new JobInstance using the IWorkUnit passed
			// (managed by the submitLoad methods)
			final JobInstance jobInst = new JobInstance(wu.getObjMgr());
			jobInst.setName(jobDef.getName());
			jobInst.setJobDefinition(jobDef);
			// DLNAME_LIST hands the job the names of the active data locations to load.
			jobInst.addJobInstanceParam("DLNAME_LIST", list);
			final JobConfig jobConfig = new JobConfig();

			// let default data source be Pulse Datasource
			jobConfig.setDefaultDataSource(
					dataSourceProvider.getDataSource("java:comp/env/jdbc/DRARARA_PULSE_METRICS"));
			jobConfig.setExecutionMonitor(new SL4JExecutionMonitor(3));
			// Add datasources for all data location
			final Collection<DataLocation> allDataloc = wu.getObjects(DataLocation.class, null);
			for (DataLocation dataLocation : allDataloc) {
				jobConfig.addDataSource(dataLocation.getName(),
						dataSourceProvider.getDataSource(dataLocation.getDataSourceName()));
			}

			// Add repository datasource
			jobConfig.addDataSource("DRARARA_REPO",
					dataSourceProvider.getRepositoryDatasource());
			// add Pulse DataSource (using JNDI)
			jobConfig.addDataSource("DRARARA_PULSE",
					dataSourceProvider.getDataSource("java:comp/env/jdbc/DRARARA_PULSE_METRICS"));
			jobConfig.setJobClusterName("SEM_PULSE_CLUSTER");
			// This is the queue that createPulseConfiguration sets not to suspend on error.
			jobConfig.setQueueName("SEM_LOAD_QUEUE");
			// JobLogs are attached to a new IWorkUnit using the WorkUnitJobLogMgr wrapper.
			final IWorkUnit jobLogWu = workUnitManager.createWorkUnit(PULSE_WU);
			jobConfig.setJobLogMgr(new WorkUnitJobLogMgr(jobLogWu));

			// set optional parameter (only when restarting a stale job)
			if (previous != null) {
				jobConfig.setPreviousExecutionLog(
						new JobLogAdapter(previous, jobConfig.getJobLogMgr()));
			}

			// persist JobInstance to the IWorkunit
			wu.persist();
			// getting an instance inside the jobLogWu
			final JobInstance instanceToUse = (JobInstance) jobLogWu
					.getObjectByID(JobInstance.class, jobInst.getIDValue());
			// wrap the instance for submission to the engine
			final JobInstanceAdapter adapter = new JobInstanceAdapter(instanceToUse,
					jobConfig.getJobLogMgr());
			// The instance is persisted through wu, then reloaded by ID from jobLogWu, so the
			// adapter and the job logs share one work unit; the engine returns a Future of the job
			// log.
			return executionEngine.submit(adapter, jobConfig);
		} catch (Exception e) {
			LOGGER.warn("Unexpected exception while job submission to the engine", e);
			// Any failure, including a data source lookup, is rethrown unchecked, so the Quartz
			// job sees a RuntimeException rather than a PulseLoadException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Checks platform readiness before opening a work unit. previousLog is re-read by ID inside
	 * the new work unit so that the restart refers to an object managed by it.
	 */
	private Future<IJobLog> submitLoad(final JobLog previousLog) throws PulseLoadException {
		// a pulse load can't be submitted if platform is not ready
		if (!platformManager.isPlatformReady()) {
			throw new PulseLoadException(PulseLoadException.Reason.PLATFORM_NOT_READY);
		}
		// Closed in the finally block once submission returns or fails.
		final IWorkUnit wu = workUnitManager.createWorkUnit(PULSE_WU);
		try {
			final Collection<PulseConfiguration> pulseConfigurations = wu
					.getObjects(PulseConfiguration.class, null);
			JobLog plInWu = null;
			if (previousLog != null) {
				plInWu = (JobLog) wu.getObjectByID(JobLog.class, previousLog.getIDValue());
			}
			// Takes the first configuration and its first PulseJob without checking counts; an
			// empty collection makes next() throw NoSuchElementException.
			final PulseConfiguration configuration = pulseConfigurations.iterator().next();
			final PulseJob pulseJob = configuration.getPulseJob().iterator().next();
			final JobDefinition jobDef = pulseJob.getJobDefinition();
			final List<String> datalocnames = configuration.getActiveDataLocationName();
			// If no datalocation is selected, throw exception
			if (datalocnames.isEmpty()) {
				// An empty active list is the one case for which the Quartz job unschedules its
				// trigger.
				throw new PulseLoadException(PulseLoadException.Reason.NO_DATALOC_CONFIGURED);
			}
			return submitPulse(jobDef, wu, datalocnames, plInWu);
		} finally {
			wu.close();
		}
	}

	@Override
	public Future<IJobLog> submitLoad() throws PulseLoadException {
		// Scheduled entry point; it passes no previous log, so each run is a fresh load.
		return submitLoad(null);
	}

	/** Active when Pulse is licensed and configured, as start() requires. */
	@Override
	public boolean isActive() {
		// Does not check that the scheduler runs; isStarted and getStatus report that.
		return isPulseLicenseEnabled() && isPulseConfigurationCreated();
	}

	@Override
	public boolean isStarted() {
		// UNKNOWN counts as not started.
		return getStatus() == ComponentStatus.RUNNING;
	}

	@Override
	public ComponentStatus getStatus() {
		try {
			// A shut-down scheduler still held in the field is also reported as STOPPED.
			return scheduler == null || scheduler.isShutdown() ? ComponentStatus.STOPPED
					: ComponentStatus.RUNNING;
		} catch (final SchedulerException e) {
			LOGGER.error("Cannot retrieve status", e);
			return ComponentStatus.UNKNOWN;
		}
	}

	@Override
	public void bindExecutionEngine(final IExecutionEngine executionEngine) {
		this.executionEngine = executionEngine;
	}

	@Override
	public void bindRepositoryMDAProvider(final IRepositoryConfiguredMDAProvider mdaProvider) {
		// Every work unit this service opens comes from the manager created here for the
		// repository realm, so this binding must come before start.
		domainManager = mdaProvider.getMDADomainManager();
		workUnitManager = domainManager.createWorkUnitMgr(RepositoryRealm.REALM_ID);
	}

	@Override
	public void bindDataSourceProvider(final IPlatformDataSourceProvider dataSourceProvider) {
		this.dataSourceProvider = dataSourceProvider;
	}

	@Override
	public void bindPlatformManager(final IPlatformManager platformManager) {
		this.platformManager = platformManager;
	}

	@Override
	public synchronized void createPulseWarehouse(final ISemProgressMonitor progressMonitor,
			final boolean previousDrop) {
		LOGGER.info("Creation of Pulse Warehouse started");
		ISemProgressMonitor monitorToUse = progressMonitor;
		try {
			// The wrapper is created inside the try, so the finally block always has a monitor for
			// done(); if wrapping fails, done() goes to the caller's monitor.
			monitorToUse = new SafeProgressMonitor(monitorToUse);
			if (platformManager.getInMemoryEngine() == null) {
				throw new RuntimeException("Execution Engine is not set");
			}

			final DataSource pulseDataSource = dataSourceProvider
					.getDataSource("java:comp/env/jdbc/DRARARA_PULSE_METRICS");

			/* Create creation and optionnaly, drop job instance */
			final com.drarara.platform.engine.joblogimpl.JobInstance[] jobInstances = new com.drarara.platform.engine.joblogimpl.JobInstance[previousDrop
					? 2 : 1];
			// With previousDrop the array is [drop, create], so the drop runs first; otherwise it
			// holds only the create instance.
			int indice = 0;
			if (previousDrop) {
				jobInstances[indice++] = pulseJobFactory.createDropPulseWarehouseJobInstance();
			}
			jobInstances[indice] = pulseJobFactory.createCreatePulseWarehouseJobInstance();

			monitorToUse.beginJob("Executing Pulse Warehouse Creation", -1);
			// Jobs run one after another: future.get() blocks until each ends, so the create job
			// never starts after a failed drop.
			for (final com.drarara.platform.engine.joblogimpl.JobInstance jobInstance : jobInstances) {
				final JobConfig jobConfig = new JobConfig();
				jobConfig.setJobClusterName("SEM_PULSE_CLUSTER");
				jobConfig.setQueueName("SEM_SYS_QUEUE");
				// Each job gets its own in-memory log manager, so warehouse setup logs stay in
				// memory rather than in a repository work unit.
				final InMemoryJobLogMgr inMemJobLogMgr = new InMemoryJobLogMgr();
				jobConfig.setJobLogMgr(inMemJobLogMgr);
				jobConfig.setDefaultDataSource(pulseDataSource);
				monitorToUse.task(jobInstance.getJobDefinition().getName());

				final Future<IJobLog> future = platformManager.getInMemoryEngine()
						.submit(jobInstance, jobConfig);
				try {
					final IJobLog jobLog = future.get();
					// Any final status other than DONE stops the loop with an exception that
					// carries the job log.
					if (jobLog.getStatus() != ExecutionLogStatus.DONE) {
						throw new PulseWarehouseSetupException(jobLog,
								jobInstance.getJobDefinition());
					}
				} catch (final InterruptedException e) {
					throw new RuntimeException(e);
				} catch (final ExecutionException e) {
					throw new RuntimeException(e);
				}
			}
		} catch (Throwable t) {
			// Every failure, including PulseWarehouseSetupException, is logged and rethrown
			// wrapped, so callers reach the setup exception only as the cause.
			LOGGER.error("Error creating pulse warehouse", t);
			throw new RuntimeException(t);
		} finally {
			monitorToUse.done();
		}
	}

	@Override
	public synchronized boolean isPulseConfigurationCreated() {

		// Gives true for exactly one configuration and false for none, and throws for more than
		// one, so a duplicate is never taken as created.
		final IWorkUnit wu = workUnitManager.createWorkUnit(PULSE_WU);
		try {
			final Collection<PulseConfiguration> pulseConfigurations = wu
					.getObjects(PulseConfiguration.class, null);
			if (pulseConfigurations.size() > 1) {
				throw new IllegalStateException(
						"There should be only one PulseConfiguration instance");
			}
			return !pulseConfigurations.isEmpty();
		} finally {
			wu.close();
		}
	}

	@Override
	public synchronized void createPulseConfiguration(final ISemProgressMonitor progressMonitor,
			final String username) {
		ISemProgressMonitor monitorToUse = progressMonitor;
		// When a configuration already exists the method returns without calling beginJob or done
		// on this monitor.
		monitorToUse = new SafeProgressMonitor(monitorToUse);
		// don't do anything if PulseConfiguration already exists
		if (!isPulseConfigurationCreated()) {
			// The work unit is named after the user, unlike the Pulse work units elsewhere in this
			// class.
			final IWorkUnit wu = workUnitManager.createWorkUnit(username);
			try {
				monitorToUse.beginJob("Executing Pulse Configuration", -1);
				// create new PulseConfiguration
				final PulseConfiguration pulseConfiguration = new PulseConfiguration(wu.getObjMgr());

				monitorToUse.task("Create Job Definition");
				final JobDefinition jobDef = pulseJobFactory
						.createLoadPulseWarehouseJobDefinition(wu);

				final PulseJob pulseJob = pulseConfiguration.addPulseJob();
				pulseJob.setJobDefinition(jobDef);
				pulseJob.setQueueName("SEM_LOAD_QUEUE");

				try {
					// Turns off suspend-on-error for the load queue of the Pulse cluster, the
					// queue submitPulse uses; if writing this setting fails, it is only logged and
					// the configuration is still persisted.
					EngineConfiguration.setSuspendOnError(false,
							new String[] { EngineHelper.getQueueName("SEM_PULSE_CLUSTER",
									"SEM_LOAD_QUEUE") });
				} catch (final IOException e) {
					LOGGER.warn("Cannot configure pulse queue in engine", e);
				}
				wu.persist();
			} finally {
				wu.close();
				monitorToUse.done();
			}
		}
	}

	/**
	 * Look for pending jobs that should be restarted (JobLog in status RUNNING, STARTING or
	 * SUSPENDED for the Pulse job definition and not queued in the engine).
	 */
	private void processStaleJobLog(final PulseConfiguration configuration) {
		final IWorkUnit wu = workUnitManager.createWorkUnit(PULSE_WU);
		try {
			// The status filter runs in the work unit query; the loop then keeps only logs of the
			// configured Pulse job definition whose job instance is not already queued in the
			// engine.
			final Collection<JobLog> stalelogs = wu.getObjects(JobLog.class, STALE_STATUS_FILTER);
			if (!stalelogs.isEmpty()) {
				final List<JobLog> logs = new ArrayList<>();
				for (final JobLog jobLog : stalelogs) {
					if (jobLog.getJobDefinition().getInternalID()
							.equals(configuration.getJobDefinition().getInternalID())
							&& !executionEngine
									.isJobInstanceQueued(jobLog.getJobInstance().getInternalID())) {
						logs.add(jobLog);
					}
				}

				if (!logs.isEmpty()) {
					// Sort the logs collection by startdate desc: so most recent log will be the
					// first
					Collections.sort(logs, new Comparator<JobLog>() {
						@Override
						public int compare(final JobLog j1, final JobLog j2) {
							return j2.getStartDate().compareTo(j1.getStartDate());
						}
					});

					for (final JobLog jobLog : logs) {
						try {
							// Each stale log starts a separate load with that log as its previous
							// execution; only PulseLoadException is caught, so a RuntimeException
							// from submission ends this method and startSchedule.
							submitLoad(jobLog);
						} catch (final PulseLoadException e) {
							// When the platform is not ready the log is left as it is so a later
							// start can retry it; any other reason marks it ERROR with the reason
							// in its message and persists at once.
							if (!PulseLoadException.Reason.PLATFORM_NOT_READY
									.equals(e.getReason())) {
								jobLog.setStatus(JobLogStatus.ERROR);
								jobLog.setMessage("Cannot Restart this Job :" + e.getReason()
										.toString());
								wu.persist();
							}
						}
					}
				}
			}
		} finally {
			wu.close();
		}
	}

	/**
	 * Getting the configuration of Pulse, a persistent setting stored in the repository. Exactly
	 * one configuration is expected to exist.
	 */
	@Override
	public PulseConfiguration getPulseConfiguration() {
		final IWorkUnit wu = workUnitManager.createWorkUnit(PULSE_WU);
		try {
			final Collection<PulseConfiguration> pulseConfigurations = wu
					.getObjects(PulseConfiguration.class, null);
			// Unlike isPulseConfigurationCreated, zero configurations also throw here; the
			// returned object belongs to a work unit that is closed when this method returns.
			if (pulseConfigurations.size() != 1) {
				throw new IllegalStateException(
						"There should be one instance of PulseConfiguration and we found "
								+ pulseConfigurations.size());
			}
			return pulseConfigurations.iterator().next();
		} finally {
			wu.close();
		}
	}

}
