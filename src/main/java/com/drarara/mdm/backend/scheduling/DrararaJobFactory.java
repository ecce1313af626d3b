package com.drarara.mdm.backend.scheduling;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.spi.JobFactory;
import org.quartz.spi.TriggerFiredBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Job factory returning the registered Job instance for each job class, so the same instance is shared by all
 * executions of that class. Classes without a registered instance get a job that only logs the missed execution.
 */
public class DrararaJobFactory implements JobFactory {
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * Keyed by the runtime class of each instance. Registering another instance of the same class
	 * replaces the earlier one for all later executions.
	 */
	private Map<Class<? extends Job>, Job> jobInstances = new ConcurrentHashMap<Class<? extends Job>, Job>();
	
	public void registerJob(final Job job) {
		jobInstances.put(job.getClass(), job);
	}

    @Override
    public Job newJob(final TriggerFiredBundle bundle, final Scheduler scheduler) throws SchedulerException {

        final JobDetail jobDetail = bundle.getJobDetail();
        final Class<? extends Job> jobClass = jobDetail.getJobClass();
        // The guard skips building the message when debug logging is off.
        if(log.isDebugEnabled()) {
            log.debug("Producing instance of Job '" + jobDetail.getKey() + "', class = " + jobClass.getName());
        }
        // A trigger firing before its class is registered runs this placeholder. That execution
        // does nothing except log, and the schedule keeps going.
        Job job = jobInstances.get(jobClass);
        if (job==null)
        	job=new Job() {
				@Override
				public void execute(JobExecutionContext context) throws JobExecutionException {
					// Simply ignore 
					log.info("Missed scheduled execution for Job '" + jobDetail.getKey() + "', class = " + jobClass.getName() + " because not yet registered ");
				}};
        	
        return job;
    }
}
