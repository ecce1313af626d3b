/*
 * Schedules a recurring Quartz job whose firing runs the inherited dequeue() polling cycle, with
 * the schedule type and timing read from OSGi configuration. Start and stop are driven by platform
 * status events and by setActive, and the active flag must be true before any schedule is built.
 * Whether polling counts as started is not stored: it is read each time from the scheduler, as the
 * active flag combined with the presence of the job named "integration". A configuration update
 * while running deletes that job and reschedules it, so the new trigger takes effect.
 */
package com.drarara.platform.integration.polling.quartz;

import com.google.common.base.Preconditions;
import com.drarara.mdm.backend.scheduling.PlatformScheduler;
import com.drarara.mdm.backend.scheduling.SchedulerJob;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.integration.polling.AbstractIntegrationBatchPoller;
import com.drarara.platform.integration.polling.IntegrationLoadDequeuer;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.setup.IPlatformStatusProvider;
import com.drarara.platform.setup.PlatformStatus;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.concurrent.TimeUnit;

import org.osgi.framework.BundleContext;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.metatype.MetaTypeService;
import org.quartz.CalendarIntervalScheduleBuilder;
import org.quartz.CronScheduleBuilder;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.ScheduleBuilder;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A scheduler service that is able to trigger the integration batch polling.
 *
 **/
public class QuartzIntegrationBatchPoller extends AbstractIntegrationBatchPoller {

	/** Constant <code>NAME="integration"</code> */
	private static final String NAME = "integration";
    /** Constant <code>logger</code> */
    private static final Logger logger = LoggerFactory.getLogger(QuartzIntegrationBatchPoller.class);
    /**
     * Holds the single named polling job; its presence is the only record of the running state.
     */
    private final PlatformScheduler scheduler;
    /**
     * Shared calendar used only to turn the weekly day number into a day name for the log message.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private DateFormat mDayFormat = new SimpleDateFormat("EEEE");

    /**
     * Gates everything: doStart refuses to run while false, and getStatus reports STOPPED whenever
     * it is false, even if a job is still scheduled.
     */
    private boolean active = false;

    /**
     * <p>Constructor for QuartzIntegrationBatchPoller.</p>
     *
     * @param scheduler
     * 		a {@link com.drarara.mdm.backend.scheduling.PlatformScheduler} object.
     * @param integrationLoadDequeue
     * 		a {@link com.drarara.platform.integration.polling.IntegrationLoadDequeuer} object.
     * @param configurationHelper
     * 		a {@link com.drarara.platform.management.config.ConfigurationHelper} object.
     * @param bundleContext
     * 		a {@link org.osgi.framework.BundleContext} object.
     * @param pAdmin
     * 		a {@link org.osgi.service.cm.ConfigurationAdmin} object.
     * @param pService
     * 		a {@link org.osgi.service.metatype.MetaTypeService} object.
     * @param pPlatformStatusProvider
     * 		a {@link com.drarara.platform.setup.IPlatformStatusProvider} object.
     * @param pEngine
     * 		a {@link com.drarara.platform.engine.core.IExecutionEngine} object.
     */
    public QuartzIntegrationBatchPoller(PlatformScheduler scheduler, IntegrationLoadDequeuer integrationLoadDequeue,
                                        ConfigurationHelper configurationHelper, BundleContext bundleContext,
                                        ConfigurationAdmin pAdmin, MetaTypeService pService,
                                        IPlatformStatusProvider pPlatformStatusProvider, IExecutionEngine pEngine) {
        super(integrationLoadDequeue, configurationHelper, bundleContext, pAdmin, pService, pPlatformStatusProvider, pEngine);
        this.scheduler = Preconditions.checkNotNull(scheduler);
        scheduler.registerJob(new DrararaJob());
        // Reacts to every platform status change: entering PLATFORM_READY starts polling only if
        // it is not already running and the service is active, and any other status stops a
        // running poller.
        platformStatusProvider.addPlatformStatusChangeListener(e -> {
            if (PlatformStatus.PLATFORM_READY.equals(e.getNewStatus())) {
                if (!isStarted() && isActive()) { // do not start if the service was deactivated.
                    start();
                }
            } else {
                if (isStarted()) { // do not pause if it was never started
                    stop();
                }
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void stop() {
        // Removes the named job and so its trigger; the active flag is left unchanged, so a later
        // PLATFORM_READY event can start polling again.
        scheduler.deleteJobs(SchedulerJob.create(DrararaJob.class).withName(NAME));
        logger.info("Stop integration batch polling");
    }

    /** {@inheritDoc} */
    @Override
    public void updated(Dictionary<String, ?> config) {
        // The new configuration is always stored, but it only takes effect immediately when
        // polling is running; otherwise it is used by the next start.
        configuration = config;
        if (isStarted()) {
            // The stop must come first because doStart only schedules when no job with this name
            // exists, so without it the old trigger would remain.
            stop();
            configure();
            doStart(configuration);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void doStart(final Dictionary<String, ?> config) {
        if (active == false) {
            throw new IllegalStateException("cannot start inactive service");
        }
        // trigger the batch at the configured frequency.
        Date dateStart = null;
        ScheduleBuilder<?> scheduleBuilder = null;
        Dictionary<String, ?> _config = config;
        // When no configuration is passed, or it lacks this key, the properties are reloaded from
        // the "drarara.integration.poller" configuration; an IOException there aborts the start
        // with an IllegalStateException.
        if (_config == null || _config.get("71c21adc-1240-4677-9c0f-ed00c74a7601") == null) {
            // The second argument is false; an IOException here ends the start with an
            // IllegalStateException and nothing is scheduled.
            try {
                _config = this.configurationHelper.getOsgiConfigurationProperties("drarara.integration.poller", false);
            } catch (IOException exception) {
                logger.warn("cannot retrieve configuration", exception);
                throw new IllegalStateException(exception);
            }
        }
        String type = (String) _config.get("choice_sched_enum");
        if (type == null) {
            // A missing schedule type falls back to a fixed interval, which in turn defaults to 10
            // seconds.
            type = "seconds"; // default
        }
        if ("seconds".equals(type)) {
            // Every X seconds
            Object param = _config.get("choice_sched_seconds");
            long seconds = 10;
            if (param != null) {
                // The value is cast to Long, so the configured seconds must be stored with that
                // type.
                seconds = (Long) param;
            }
            dateStart = new Date();
            // The first fire is delayed by one interval rather than happening at once: with 30
            // seconds configured, the job first runs 30 s from now and then every 30 s.
            dateStart.setTime(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds)); // start plus X seconds
            scheduleBuilder = SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds((int) seconds).repeatForever();
            logger.info("Configuring integration batch polling every {} seconds", seconds);
        } else if ("cron".equals(type)) {
            String cron = (String) _config.get("choice_sched_cron");
            // No start date is set for cron schedules, so the trigger begins at build time and
            // fires on the expression's next match.
            scheduleBuilder = CronScheduleBuilder.cronSchedule(cron);
            logger.info("Configuring integration batch polling using [ {} ] cron expression", cron);
        } else if ("hours".equals(type)) {
            Object param = _config.get("choice_sched_hours_time_m");
            Integer[] res;
            if (param != null) {
                // The array holds minute then second within the hour.
                res = (Integer[]) param;
            } else {
                res = new Integer[2];
                res[0] = 0;
                res[1] = 0;
            }
            // Verify if the current time triggers the batch at the beginning of the next hour
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MINUTE, res[0]);
            calendar.set(Calendar.SECOND, res[1]);
            // If that minute and second have already passed in the current hour, the start moves
            // to the next hour; at 10:20 with {15, 0}, 10:15:00 is past, so the first run is
            // 11:15:00 and then hourly.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.HOUR_OF_DAY, 1);
            }
            dateStart = calendar.getTime();
            scheduleBuilder = CalendarIntervalScheduleBuilder.calendarIntervalSchedule().withIntervalInHours(1);
            logger.info("Configuring integration batch polling every hour starting at {} ", dateStart);
        } else if ("days".equals(type)) {
            Object param = _config.get("choice_sched_days_time");
            Integer[] res;
            if (param != null) {
                res = (Integer[]) param;
            } else {
                res = new Integer[2];
                res[0] = 0;
                res[1] = 0;
            }
            // The array holds hour then minute; no start date is set because the daily cron
            // expression already determines the first fire.
            scheduleBuilder = CronScheduleBuilder.dailyAtHourAndMinute(res[0], res[1]);
            logger.info("Configuring integration batch polling every day at {} hour and {} minute ", res[0], res[1]);
        } else if ("weeks".equals(type)) {
            Object param = _config.get("choice_sched_weeks_time");
            Integer[] res;
            if (param != null) {
                res = (Integer[]) param;
            } else {
                res = new Integer[2];
                res[0] = 0;
                res[1] = 0;
            }
            param = _config.get("choice_sched_weeks_date");
            // Day numbers follow the Calendar and Quartz convention where 1 is Sunday and 7 is
            // Saturday.
            int day = 1; // default to sunday (1).
            if (param != null) {
                day = (Integer) param;
            }
            scheduleBuilder = CronScheduleBuilder.weeklyOnDayAndHourAndMinute(day, res[0], res[1]);
            // Only feeds the day-name log message; the schedule itself comes from the cron builder
            // above.
            mCalendar.set(Calendar.DAY_OF_WEEK, day);
            if (logger.isInfoEnabled()) {
                logger.info("Configuring integration batch polling every week starting {} at {} hour and {} minute ", mDayFormat.format(mCalendar.getTime()), res[0], res[1]);
            }
        } else {
            throw new IllegalStateException("Unsupported polling type :" + type);
        }
        TriggerBuilder<?> triggerBuilder = TriggerBuilder.newTrigger()
                .withIdentity("DrararaPollerTrigger", "SemGroup")
                .withSchedule(scheduleBuilder);
        // Only the seconds and hours schedules set a start date; the others start as soon as the
        // trigger is scheduled.
        if (dateStart != null) {
            triggerBuilder = triggerBuilder.startAt(dateStart);
        }
        Trigger trigger = triggerBuilder.build();
        // Skipping when the job already exists keeps repeated starts from adding a second trigger.
        if (!scheduler.hasJobs(SchedulerJob.create(DrararaJob.class).withName(NAME))) {
            scheduler.scheduleJob(SchedulerJob.create(DrararaJob.class).withName(NAME).registerProperty(Trigger.class, trigger));
        }
        logger.info("Start integration batch polling");
    }

    /** {@inheritDoc} */
    @Override
    protected ComponentStatus getStatus() {
        try {
            // Running requires both the active flag and a scheduled job; either one missing
            // reports STOPPED.
            if (active && scheduler.hasJobs(SchedulerJob.create(DrararaJob.class).withName(NAME))) {
                return ComponentStatus.RUNNING;
            } else {
                return ComponentStatus.STOPPED;
            }
        } catch (Exception exception) {
            // Any failure while querying the scheduler is reported as UNKNOWN, which isStarted
            // treats as not started.
            logger.warn("Cannot check scheduler status", exception);
            return ComponentStatus.UNKNOWN;
        }
    }

    /**
     * Runs one polling cycle.
     */
    public void execute() {
        dequeue();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Sets whether the poller is active, starting it when the platform is ready.
     *
     * @param active the new active state
     */
    public void setActive(boolean active) {
        // The stop has to run before the flag changes, because isStarted reads the active flag and
        // would report false once it is cleared, leaving the job scheduled.
        if (!active && isStarted()) {
            stop();
        }
        // Setting the flag before start() lets doStart pass its active check.
        this.active = active;
        // When the platform is not yet ready, only the flag changes, and the status listener
        // starts polling later on PLATFORM_READY.
        if (active && platformStatusProvider.isPlatformReady()) {
            start();
        }
    }
    /** {@inheritDoc} */
    @Override
    public synchronized boolean isStarted() {
        return ComponentStatus.RUNNING.equals(getStatus());
    }

    /**
     * Quartz will not run two instances of this job at once, so a slow dequeue delays the next
     * firing instead of overlapping it.
     */
    @DisallowConcurrentExecution
    private class DrararaJob implements Job {

        /** {@inheritDoc} */
        @Override
        public void execute(final JobExecutionContext context) throws JobExecutionException {
            // Delegates to the outer instance, so every firing polls through that instance's
            // dequeuer.
            QuartzIntegrationBatchPoller.this.execute();
        }
    }

}
