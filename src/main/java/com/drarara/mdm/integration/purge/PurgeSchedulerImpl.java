/*
 * Schedules periodic purges of data locations through the platform scheduler, with one job per
 * data location taken from the repository's active purge scheduler records. An active flag and the
 * platform status switch these jobs on and off. start hands stale jobs to the purge service and
 * then schedules any missing jobs, while stop deletes them. A listener set up in the constructor
 * starts the jobs when the platform becomes ready and stops them on any other status. Each job run
 * calls back into execute, which delegates to the purge service.
 */
package com.drarara.mdm.integration.purge;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.mdm.backend.scheduling.PlatformScheduler;
import com.drarara.mdm.backend.scheduling.SchedulerJob;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.PurgeScheduler;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.setup.IPlatformStatusProvider;
import com.drarara.platform.setup.PlatformStatus;

import java.util.Collection;
import java.util.Dictionary;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PurgeSchedulerImpl implements IPurgeScheduler, ManagedService {

	private static final Logger sLogger = LoggerFactory.getLogger(PurgeSchedulerImpl.class);
	private final PlatformScheduler scheduler;
	private final IPurgeService purgeService;
	private final IWorkUnitFactory workUnitManager;
	private final IPlatformStatusProvider platformStatusProvider;
	/**
	 * Name given to the work unit opened to read the purge scheduler records.
	 */
	private static final String WU = "Purge";

	/**
	 * Set by setActive; start refuses to run while it is false, and getStatus reports STOPPED
	 * while it is false even if jobs remain scheduled.
	 */
	private boolean active = false;

	@Override
	public IPurgeScheduler getManagedInterface() {
		return this;
	}

	@Override
	public synchronized void stop() {
		// Deletes every DrararaPurgeJob whatever its name, so all data locations stop together.
		scheduler.deleteJobs(SchedulerJob.create(DrararaPurgeJob.class));
		sLogger.info("All scheduled purge(s) stopped");
	}

	/** Deletes the purge job of that data location only; the other data locations' jobs keep running. */
	public synchronized void stop(final DataLocationName dataLocationName) {
		// Logs only when the scheduler reports that it deleted a job, so stopping a data location
		// that has no job logs nothing.
		if (scheduler.deleteJobs(SchedulerJob.create(DrararaPurgeJob.class).withName(dataLocationName.nameString()))) {
			sLogger.info("{} scheduled purge stopped", dataLocationName);
		}
	}

	/**
	 * Reads the PurgeScheduler records whose Active property equals true, in a work unit that the
	 * finally block closes whether or not the query fails.
	 */
	private Collection<PurgeScheduler> getActivePurgeSchedulers() {
		IWorkUnit wu = workUnitManager.createWorkUnit(WU);

		try {
			return wu.getObjects(PurgeScheduler.class, new PropFilter("Active", PropFilter.Operator.EQUALS, Boolean.valueOf(true)));
		} finally {
			wu.close();
		}
	}

	private void doStart() {

		// Stale jobs are handed to the purge service before any new job is scheduled.
		this.purgeService.processStaleJobs();

		for (PurgeScheduler purgeScheduler : this.getActivePurgeSchedulers()) {
			try {

				// A job already scheduled under this data location name is left as it is, so a
				// second start neither duplicates it nor picks up a changed cron expression for
				// it.
				if (!this.scheduler.hasJobs(
						SchedulerJob.create(DrararaPurgeJob.class).withName(purgeScheduler.getDataLocation().getName()))) {
					// The job is named after the data location and carries that name and the
					// purge-repository flag as parameters, which DrararaPurgeJob.execute reads
					// back.
					this.scheduler.scheduleJob(SchedulerJob.create(DrararaPurgeJob.class)
							.withName(purgeScheduler.getDataLocation().getName())
							.withCronExpression(purgeScheduler.getCronExpression())
							.withParams(ImmutableMap.of(DrararaPurgeJob.PARAM_DATALOC_NAME, purgeScheduler.getDataLocation().getName(),
									DrararaPurgeJob.PARAM_PURGE_REPO, purgeScheduler.isPurgeRepository())));
					sLogger.info("Start {} purge scheduler using [ {} ] cron expression", purgeScheduler.getDataLocation().getName(),
							purgeScheduler.getCronExpression());
				}

			} catch (Exception e) {
				// A failure for one record is logged, and the loop moves on to the next data
				// location.
				sLogger.error("Error while parsing scheduler configuration", e);
			}
		}
	}

	/**
	 * The scheduler won't run two executions of this job at once; each run reads the data location
	 * and flag from the merged job data map and calls the enclosing execute.
	 */
	@DisallowConcurrentExecution
	public class DrararaPurgeJob implements Job {

		public static final String PARAM_DATALOC_NAME = "dataLocName";
		public static final String PARAM_PURGE_REPO = "purgeRepo";

		@Override
		public void execute(JobExecutionContext context) throws JobExecutionException {
			JobDataMap map = context.getMergedJobDataMap();
			PurgeSchedulerImpl.this.execute(
					DataLocationName.valueOf(map.getString(PARAM_DATALOC_NAME)),
					map.getBoolean(PARAM_PURGE_REPO));
		}

	}

	public PurgeSchedulerImpl(PlatformScheduler scheduler, IPurgeService purgeService,
			IRepositoryConfiguredMDAProvider mdaProvider, IPlatformStatusProvider platformStatusProvider) {
		super();

		this.platformStatusProvider = Preconditions.checkNotNull(platformStatusProvider);
		this.scheduler = Preconditions.checkNotNull(scheduler);
		this.purgeService = Preconditions.checkNotNull(purgeService);
		this.workUnitManager = Preconditions.checkNotNull(mdaProvider).getMDADomainManager().createWorkUnitMgr(RepositoryRealm.REALM_ID);

		// The job instance is registered once here; as an inner class, its runs reach this
		// object's purge service.
		this.scheduler.registerJob(new DrararaPurgeJob());

		// On PLATFORM_READY the jobs start only if the service is active and not already running;
		// any other status stops all purge jobs if they are running.
		this.platformStatusProvider.addPlatformStatusChangeListener(e -> {
			if (PlatformStatus.PLATFORM_READY.equals(e.getNewStatus())) {
				if (!this.isStarted() && this.isActive()) {
					this.start();
				}
			} else if (this.isStarted()) {
				this.stop();
			}
		});

	}

	public void execute(DataLocationName dataLocName, boolean pPurgeRepo) {
		// The purge service returns the number of purged rows, and that count is only logged.
		long res = this.purgeService.purgeDataLocation(dataLocName, pPurgeRepo);
		sLogger.info("{} rows has been purged for Data Location {}", res, dataLocName);
	}

	@Override
	public ComponentStatus getStatus() {
		// RUNNING needs both the active flag and at least one DrararaPurgeJob in the scheduler;
		// for example, active with no active scheduler records gives STOPPED.
		if (this.active && this.scheduler.hasJobs(SchedulerJob.create(DrararaPurgeJob.class))) {
			return ComponentStatus.RUNNING;
		} else {
			return ComponentStatus.STOPPED;
		}

	}

	@Override
	public void updated(Dictionary<String, ?> properties) throws ConfigurationException {
		// A configuration update restarts the service: it stops all jobs, then reschedules them
		// from the current records if active.
		if (this.isStarted()) {
			this.stop();
		}

		if (this.isActive()) {
			this.start();
		}

	}

	@Override
	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
		// When active but the platform is not ready, nothing starts here; the status listener
		// starts the jobs once the platform reports ready.
		if (this.active && this.platformStatusProvider.isPlatformReady()) {
			this.start();
		} else if (!this.active) {
			this.stop();
		}

	}

	@Override
	public synchronized boolean isStarted() {
		return ComponentStatus.RUNNING.equals(this.getStatus());
	}

	@Override
	public synchronized void start() {
		// Throws IllegalStateException when inactive, so callers check isActive first, as the
		// listener and updated do.
		if (!this.active)
			throw new IllegalStateException("cannot start inactive service");

		this.doStart();

	}

}
