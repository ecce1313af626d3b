/*
 * Maps the PlatformScheduler operations onto a Quartz Scheduler and finds jobs by the name and
 * group held in a SchedulerJob. registerJob only stores the instance in the given
 * DrararaJobFactory, which returns it when a job of that class is created. When a SchedulerJob has
 * no name, scheduling makes up a unique one, while deleting and checking act on every job in its
 * group. Each SchedulerException is rethrown as IllegalStateException.
 */
package com.drarara.mdm.backend.scheduling;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.Set;
import java.util.UUID;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.core.jmx.JobDataMapSupport;
import org.quartz.impl.matchers.GroupMatcher;

public class QuartzSchedulerImpl implements PlatformScheduler {
    
    private final DrararaJobFactory jobFactory;
    private final Scheduler scheduler;
    
    public QuartzSchedulerImpl(final Scheduler scheduler, final DrararaJobFactory jobFactory) {
        this.jobFactory = Preconditions.checkNotNull(jobFactory);
        this.scheduler = Preconditions.checkNotNull(scheduler);
    }
    
    @Override
    public void registerJob(final Job job) {
        jobFactory.registerJob(job);
    }
    
    @Override
    public void scheduleJob(final SchedulerJob<? extends Job> schedulerJob) {
        // Build Trigger
        Trigger trigger;
        // The trigger is chosen in this order: a Trigger registered as a property is used as is,
        // otherwise a cron expression gives a cron trigger starting now, otherwise a fixed
        // interval from getEverySeconds is used.
        if (schedulerJob.hasProperty(Trigger.class)) {
            trigger = schedulerJob.getProperty(Trigger.class);
        } else if(schedulerJob.hasCronExpression()) {
            trigger = TriggerBuilder//
                    .newTrigger()//
                    .withSchedule(CronScheduleBuilder.cronSchedule(schedulerJob.getCronExpression())) //
                    .startNow()//
                    .build();
            
        } else {
            // The first firing waits one interval. With 30 seconds it starts 30000 ms from now and
            // then repeats every 30 seconds with no end.
            final Date startDate = new Date();
            startDate.setTime(System.currentTimeMillis() + schedulerJob.getEverySeconds() * 1000);
            
            trigger = TriggerBuilder//
                    .newTrigger()//
                    .withSchedule(SimpleScheduleBuilder.repeatSecondlyForever((int) schedulerJob.getEverySeconds()))//
                    .startAt(startDate)//
                    .build();
        }
        
        // Build Job Detail.
        JobBuilder jobBuilder = JobBuilder.newJob(schedulerJob.getJobClass());
        // Include data
        if (schedulerJob.hasParams()) {
            jobBuilder = jobBuilder//
            		.usingJobData(JobDataMapSupport.newJobDataMap(schedulerJob.getParams()));
        }
        final JobDetail jobDetail;
        // A name gives a fixed key that deleteJobs, hasJobs and triggerJobManually can find.
        // Without one a random UUID name is used, so each call adds a separate job in the same
        // group.
        if (schedulerJob.hasName()) {
            jobDetail = jobBuilder//
                    .withIdentity(schedulerJob.getName(), schedulerJob.getGroup()) //
                    .build();
        } else {
            jobDetail = jobBuilder//
                    .withIdentity(JobKey.jobKey(UUID.randomUUID().toString(), schedulerJob.getGroup())) //
                    .build();
        }
        
        try {
            // Quartz rejects a job whose key is already stored, so scheduling the same name and
            // group twice fails here with IllegalStateException.
            scheduler.scheduleJob(jobDetail, trigger);
        } catch (SchedulerException e) {
            throw new IllegalStateException(e);
        }
    }
    
    @Override
    public boolean deleteJobs(final SchedulerJob<? extends Job> schedulerJob) {
        // With a name only that one job is deleted. Without one, every job in the group is
        // removed; the group defaults to the job class name.
        if (schedulerJob.hasName()) {
            final JobKey jobKey = JobKey.jobKey(schedulerJob.getName(), schedulerJob.getGroup());
            try {
                return scheduler.deleteJob(jobKey);
            } catch (SchedulerException e) {
                throw new IllegalStateException(e);
            }
        } else {
            try {
                final Set<JobKey> scheduleJobKeys = scheduler.getJobKeys(GroupMatcher.jobGroupEquals(schedulerJob.getGroup()));
                return scheduler.deleteJobs(Lists.newArrayList(scheduleJobKeys));
            } catch (SchedulerException e) {
                throw new IllegalStateException(e);
            }
        }
    }
    
    @Override
    public boolean hasJobs(final SchedulerJob<? extends Job> schedulerJob) {
        try {
            // Same split as deleteJobs: a named job is looked up by its key, otherwise any job in
            // the group counts.
            if (schedulerJob.hasName()) {
                return scheduler.checkExists(JobKey.jobKey(schedulerJob.getName(), schedulerJob.getGroup()));
            } else {
                return !scheduler.getJobKeys(GroupMatcher.jobGroupEquals(schedulerJob.getGroup())).isEmpty();
            }
        } catch (SchedulerException e) {
            throw new IllegalStateException(e);
        }
    }
    
    @Override
    public void triggerJobManually(final SchedulerJob<? extends Job> schedulerJob) {
        // Firing targets a single key, so an unnamed SchedulerJob is refused.
        if (!schedulerJob.hasName()) {
            throw new IllegalStateException("Job must have a name " + schedulerJob);
        }
        final JobKey jobKey = JobKey.jobKey(schedulerJob.getName(), schedulerJob.getGroup());
        try {
            // A missing job is stored durably with no trigger so that triggerJob has something to
            // fire. Quartz will not store a non-durable job that has no trigger.
            if (!scheduler.checkExists(jobKey)) {
                final JobDetail job = JobBuilder.newJob(schedulerJob.getJobClass()) //
                        .withIdentity(jobKey) //
                        .storeDurably(true) //
                        .build();
                scheduler.addJob(job, true);
            }
            // Fires the job once, now. The params and schedule of the SchedulerJob are not applied
            // on this path.
            scheduler.triggerJob(jobKey);
        } catch (SchedulerException e) {
            throw new IllegalStateException(e);
        }
    }
}
