/*
 * Publishes a WorkflowSchedulerEvent on the event bus from a Quartz job, each event spanning from
 * the previous tick to the current one. The job is registered and scheduled once the platform is
 * ready, either right away in the constructor or later from a one-shot status listener. The last
 * tick is stored as a preference row in the repository database. As a result, consecutive events
 * chain without gaps, and the chain continues across restarts.
 */
package com.drarara.mdm.integration.workflow;

import com.google.common.base.Preconditions;
import com.google.common.eventbus.EventBus;
import com.drarara.commons.dao.impl.AndFilter;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.backend.scheduling.PlatformScheduler;
import com.drarara.mdm.backend.scheduling.SchedulerJob;
import com.drarara.platform.infra.metadata.dao.PreferenceDaoModelFactory;
import com.drarara.platform.infra.preferences.Preference;
import com.drarara.platform.setup.IPlatformStatusChangedListener;
import com.drarara.platform.setup.IPlatformStatusProvider;
import com.drarara.platform.setup.PlatformStatus;
import com.drarara.platform.setup.PlatformStatusChangedEvent;

import java.sql.Connection;
import java.time.Clock;
import java.time.Instant;
import java.util.Collections;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

@ParametersAndReturnValuesAreNonnullByDefault
public class WorkflowScheduler {

	/**
	 * Default job period in seconds, and the span assumed for the first event when no tick has
	 * been stored yet.
	 */
	private final static int PERIOD = 60;

	/**
	 * Fixed identifier stored as the user login of the preference row that holds the tick.
	 */
	private static final String WORKFLOW_SCHEDULER_ID = WorkflowScheduler.class.getSimpleName()
			+ "-3acf5717-94eb-4ca8-bea2-31b559507e17";

	private static final String WORKFLOW_SCHEDULER_TICK = "WorkflowSchedulerTick";
	private final EventBus eventBus;
	private final DataSource repositoryDataSource;
	private final SQLDao preferenceDao;
	private final IPlatformStatusProvider platformStatusProvider;
	/**
	 * Kept in a field so the listener can remove itself once the platform becomes ready.
	 */
	private IPlatformStatusChangedListener delayedStartListener;

	public WorkflowScheduler(
			IPlatformStatusProvider platformStatusProvider,
			PlatformScheduler scheduler,
			DataSource repositoryDataSource,
			EventBus eventBus
	) {

		this.platformStatusProvider = Preconditions.checkNotNull(platformStatusProvider);

		Preconditions.checkNotNull(scheduler);
		this.repositoryDataSource = Preconditions.checkNotNull(repositoryDataSource);
		this.eventBus = Preconditions.checkNotNull(eventBus);
		// DAO for the preference table, built for the SQL dialect of the repository data source.
		preferenceDao = new SQLDao(new PreferenceDaoModelFactory().createDaoModel(), DBMeta.getDialect(repositoryDataSource));

		final Runnable runnable = () -> {

			scheduler.registerJob(new WorkflowMonitorJob());

			// The period comes from the com.drarara.xdm.workflow.monitoring system property and
			// falls back to 60 when that property is not set.
			final long period = SystemProperties.longProp("com.drarara.xdm.workflow.monitoring", PERIOD);

			boolean hasJob = scheduler.hasJobs(SchedulerJob.create(WorkflowMonitorJob.class).withName(WorkflowMonitorJob.class.getSimpleName()));

			// an explicitly configured period replaces the existing job
			if (hasJob && SystemProperties.stringProp("com.drarara.xdm.workflow.monitoring") != null) {

				scheduler.deleteJobs(SchedulerJob.create(WorkflowMonitorJob.class).withName(WorkflowMonitorJob.class.getSimpleName()));
				hasJob = false;

			}

			// Scheduled with the period as its delay in seconds and with no parameters.
			if (!hasJob) {

				scheduler.scheduleJob(SchedulerJob.create(WorkflowMonitorJob.class)
						.withName(WorkflowMonitorJob.class.getSimpleName())
						.withDelayInSeconds(period)
						.withParams(Collections.emptyMap()));

			}

		};

		if (platformStatusProvider.isPlatformReady()) {
			runnable.run();
		} else {
			this.delayedStartListener = new IPlatformStatusChangedListener() {

				@Override
				public void platformStatusChanged(PlatformStatusChangedEvent event) {

					// The listener is removed before running, so the setup runs once, on the first
					// PLATFORM_READY event only.
					if (PlatformStatus.PLATFORM_READY.equals(event.getNewStatus())) {
						platformStatusProvider.removePlatformStatusChangeListener(delayedStartListener);
						runnable.run();
					}
				}
			};

			platformStatusProvider.addPlatformStatusChangeListener(this.delayedStartListener);

		}

	}

	@Nullable
	private Preference getPreference(Connection conn) {
		// Looks up the preference row that matches both the scheduler id as user login and the
		// tick key; returns null when none exists.
		return preferenceDao.getObject(conn, Preference.class,
				new AndFilter(PropFilter.eq("userLogin", WORKFLOW_SCHEDULER_ID), PropFilter.eq("prefKey", WORKFLOW_SCHEDULER_TICK)));
	}

	@Nullable
	private Instant getPreviousTick() {
		final Connection conn = SQLUtils.getConnection(repositoryDataSource);
		try {
			final Preference tickStr = getPreference(conn);
			// The value is epoch milliseconds as a decimal string; a non-numeric value makes
			// Long.parseLong throw NumberFormatException.
			return tickStr == null ? null : Instant.ofEpochMilli(Long.parseLong(tickStr.getPrefValue()));
		} finally {
			SQLUtils.close(conn);
		}
	}

	private void setTick(final Instant instant) {
		// Inserts the row on the first tick and updates it afterwards; the lookup and the write
		// run in one transaction through SQLUtils.execute.
		SQLUtils.execute(repositoryDataSource, new ITransactionCallback<Object>() {

			@Override
			@Nullable
			public Object doInTransaction(Connection conn) {
				Preference pref = getPreference(conn);
				if (pref == null) {
					pref = new Preference();
					pref.setUserLogin(WORKFLOW_SCHEDULER_ID);
					pref.setPrefKey(WORKFLOW_SCHEDULER_TICK);
					pref.setPrefValue(Long.toString(instant.toEpochMilli()));
					preferenceDao.insert(conn, pref);
				} else {
					pref.setPrefValue(Long.toString(instant.toEpochMilli()));
					preferenceDao.update(conn, pref);
				}
				return null;
			}
		});
	}

	@DisallowConcurrentExecution
	private class WorkflowMonitorJob implements Job {

		@Override
		public void execute(JobExecutionContext context) throws JobExecutionException {

			// Runs are skipped while the platform isn't ready, and no tick is stored then, so the
			// next event also spans the skipped time.
			if (!platformStatusProvider.isPlatformReady()) return;

			final Instant tick = Instant.now(Clock.systemUTC());
			Instant previousTick = getPreviousTick();
			// With no stored tick, the window is one PERIOD long; for example, a tick at 10:05:00
			// gives a previousTick of 10:04:00.
			if (previousTick == null) {
				previousTick = tick.minusSeconds(PERIOD);
			}
			// The event is posted before the new tick is saved, and the next run reads this tick
			// back as its previousTick.
			eventBus.post(new WorkflowSchedulerEvent(tick, previousTick));
			setTick(tick);
		}
	}
}
