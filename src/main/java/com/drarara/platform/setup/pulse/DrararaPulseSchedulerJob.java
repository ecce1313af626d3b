/*
 * Quartz job that runs on each trigger firing and forwards to the Pulse service registered by
 * start(), calling its submitLoad. A failed load becomes a JobExecutionException, and the trigger
 * is unscheduled when no data location is active.
 */
package com.drarara.platform.setup.pulse;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Required Class to be called by Quartz scheduler.
 */
public class DrararaPulseSchedulerJob implements Job {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(DrararaPulseSchedulerJob.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute(final JobExecutionContext context)
			throws JobExecutionException {
		try {
			PulseServiceImpl.instance().submitLoad();
		} catch (final PulseLoadException e) {
			final JobExecutionException exception = new JobExecutionException();
			switch (e.getReason()) {
			case NO_DATALOC_CONFIGURED:
				LOGGER.warn("Skipping pulse load because Pulse is not anable on any Data Location, Scheduling of this job will be also disabled automatically");
				// Unscheduling stops further firings, because each run would hit the same empty
				// list of active data locations until the configuration changes.
				exception.setUnscheduleFiringTrigger(true);
				break;
			case PLATFORM_NOT_READY:
				LOGGER.warn("Skipping pulse load because platform is not ready");
				break;
			default:
				break;
			}
			// For any other reason the exception is thrown without unscheduling, so the trigger
			// keeps firing on its cron period.
			throw exception;
		}
	}
}
