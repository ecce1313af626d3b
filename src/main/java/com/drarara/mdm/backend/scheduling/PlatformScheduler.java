/*
 * Contract for registering job instances and for scheduling, firing, deleting and checking jobs
 * described by a SchedulerJob.
 */
package com.drarara.mdm.backend.scheduling;

import org.quartz.Job;

public interface PlatformScheduler {
	
	void registerJob(Job job);
	
	void triggerJobManually(SchedulerJob<? extends Job> schedulerJob);

	void scheduleJob(SchedulerJob<? extends Job> schedulerJob);
	
	boolean deleteJobs(SchedulerJob<? extends Job> schedulerJob);
	
	boolean hasJobs(SchedulerJob<? extends Job> schedulerJob);
}
