/*
 * Runs a Quartz scheduler that fires purge jobs for data location and data branch pairs whose cron
 * entries come from the component properties or from an OSGi configuration. start builds the
 * scheduler from a classpath properties resource, stores this object in a static field, and
 * schedules jobs only when the bound platform status provider reports ready. stop shuts the
 * scheduler down and clears that field. Each DrararaPurgeJob carries the location, branch and
 * repository flag as job data, and execute passes them to the bound purge service only while the
 * platform is ready.
 */
package com.drarara.platform.integration.purge;

import com.drarara.mdm.runtime.admin.IPurgeService;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.management.config.PurgeSchedulerConfigurationHelper;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.management.monitoring.IMonitorableComponent;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Properties;

import org.osgi.service.component.ComponentContext;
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

public class PurgeSchedulerImpl implements IMonitorableComponent<IPurgeScheduler>, IPurgeScheduler
{	
	private static final String CONFIG_RESNAME = "quartz.properties";
	
    /** Logger. */
    private static final Logger sLogger = LoggerFactory.getLogger(PurgeSchedulerImpl.class);
	
	/**
	 * Set by start and cleared by stop, so instance() returns null between a stop and the next
	 * start.
	 */
	private static PurgeSchedulerImpl sInstance;
    
	private Scheduler mScheduler = null;
	
	/** The platform status provider service. */
	private IPlatformStatusProvider mPlatformStatusProvider;
  
	private IPurgeService mPurgeService;
	
	/**
	 * Each key with this prefix names one cron entry, and the location and branch are parsed from
	 * the rest of the key.
	 */
	public static final String PREFIX = "purgedl.cron.";
	

	/* (non-Javadoc)
	 * @see com.drarara.platform.management.monitoring.IMonitorableComponent#getManagedInterface()
	 */
	@Override
	public IPurgeScheduler getManagedInterface() {
		return this;
	}
	
	static PurgeSchedulerImpl instance() {
		return sInstance;
	}
	
	public void stop() {
		if (mScheduler != null) {
			try {
				// Passing true waits for running jobs to finish. The name is then removed from
				// Quartz's repository so it no longer resolves to this shut-down scheduler.
				mScheduler.shutdown(true);
				SchedulerRepository.getInstance().remove(mScheduler.getSchedulerName());
				mScheduler = null;
				if(sLogger.isDebugEnabled()){
					sLogger.debug("Scheduler stopped");
				}
			} catch (SchedulerException e) {
				sLogger.warn("Error while poller stopped", e);
			}	
		}
		sInstance = null;
	}
	
	private void doStart(final ComponentContext pContext) {
		Dictionary<String, ?> config = pContext.getProperties();
		// When the component properties lack this key, all settings are read from the OSGi
		// configuration instead. A read failure aborts the start.
		if(config.get("71c21adc-1240-4677-9c0f-ed00c74a7601") == null){
			try {
				config = ConfigurationHelper.getOsgiConfigurationProperties("drarara.platform.scheduler.purge", false);
			} catch (IOException e) {
				sLogger.warn("cannot retrieve configuration", e);
				throw new IllegalStateException(e);
			}
		}
		Enumeration<String> keys = config.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if(key.startsWith(PREFIX)){
				try{
					// Keys look like <prefix><data location name>.<data branch id>
					int dbdot = key.lastIndexOf('.');
					long dataBranchId = Long.parseLong(key.substring(dbdot + 1)) ;
					String dataLocName = key.substring(PREFIX.length(), dbdot);
					
					Boolean active = PurgeSchedulerConfigurationHelper.isActive(dataLocName, dataBranchId, config);
					// An unset flag (null) is treated as inactive, and the entry is skipped.
					if(active != null && active ){
						boolean purgeRepo = PurgeSchedulerConfigurationHelper.isPurgeRepositoryLogs(dataLocName, dataBranchId, config);
						String cronSyntax = PurgeSchedulerConfigurationHelper.getCronSyntax(dataLocName, dataBranchId, config);
						ScheduleBuilder<?> scheduleBuilder = CronScheduleBuilder.cronSchedule(cronSyntax);
						TriggerBuilder<?> builder = TriggerBuilder
						.newTrigger()
						.withSchedule(scheduleBuilder)
						.startNow()
						;
						JobDetail jobDetail = JobBuilder
								.newJob(DrararaPurgeJob.class)
								.usingJobData("dataLocName", dataLocName)
								.usingJobData("dataBranch", dataBranchId)
								.usingJobData("purgeRepo", purgeRepo)
								.build();
						// Each active entry gets its own job and trigger with identities generated
						// by Quartz. An error in one entry is logged, and the loop goes on with
						// the remaining keys.
						mScheduler.scheduleJob(jobDetail,builder.build());
						sLogger.info("Configuring purge using [ {} ] cron expression", cronSyntax);
					}
				}catch(Exception ex){
					sLogger.error("Error while parsing scheduler configuration", ex);
				}
			}			
		}
		sLogger.info("Start Purge Scheduler");
	}
	
	/**
	 * stop discards the scheduler, so start builds a new one and schedules jobs again from the
	 * current configuration.
	 */
	public void restart(final ComponentContext pContext) {
		stop();
		start(pContext);
	}
	
	public void start(final ComponentContext pContext) {

		sInstance = this;
		// A new scheduler is built only when none exists. If this object already holds one, start
		// reuses it and goes straight to scheduling.
		if(mScheduler == null){
			try {
				final Properties fileProp = new Properties();
				// The name is resolved relative to this class's package.
				final InputStream inputStream = this.getClass().getResourceAsStream(CONFIG_RESNAME);
				try {
					fileProp.load(inputStream);
				} finally {
					inputStream.close();
				}
				StdSchedulerFactory factory = new StdSchedulerFactory(fileProp);
				mScheduler = factory.getScheduler();
				mScheduler.start();
			} catch (Exception e) {
				sLogger.error("Cannot initialize scheduler", e);
				throw new IllegalStateException(e);
			} 
		}

		// If the platform is not ready, the scheduler runs with no jobs. Here only start calls
		// doStart, so jobs appear only after a later start or restart.
		if (mPlatformStatusProvider.isPlatformReady()) {
			doStart(pContext);
		}

	}

    @Override
    public void unbindPlatformStatusProvider(final IPlatformStatusProvider pPlatformStatusProvider){
        mPlatformStatusProvider = null;
    }

    @Override
    public void bindPlatformStatusProvider(final IPlatformStatusProvider pPlatformStatusProvider){
    	mPlatformStatusProvider = pPlatformStatusProvider;
    }
    
    @Override
    public void bindPurgeService(final IPurgeService pPurgeService) {
    	mPurgeService = pPurgeService;
    }
    
    @Override
    public void unbindPurgeService(final IPurgeService pPurgeService) {
    	mPurgeService = null;	
    }
    
    public void execute(String pDataLocName, long pDataBranch, boolean pPurgeRepo){
    	// Each job firing is checked again, because the platform can stop being ready after the
    	// jobs were scheduled.
    	if(mPlatformStatusProvider.isPlatformReady()){
    		long res = mPurgeService.purgeDataBranch(pDataLocName, pDataBranch, pPurgeRepo);
    		sLogger.info("{} rows has been purged for Data Location {} Data Branch {}", res, pDataLocName, pDataBranch);
    	}
    	else{
			sLogger.warn("Skipping dequeue because platform is not ready: PlatformStatus is {}", mPlatformStatusProvider.getPlatformStatus());
		}
    }
	
	/* (non-Javadoc)
	 * @see com.drarara.platform.integration.purge.IPurgeScheduler#getStatus()
	 */
	@Override
	public ComponentStatus getStatus() {
		try {
			// A null scheduler (before start or after stop) and a shut-down one both report
			// STOPPED.
			if(mScheduler == null || mScheduler.isShutdown()){
				return ComponentStatus.STOPPED;
			}
			else{
				return ComponentStatus.RUNNING;
			}
		} catch (SchedulerException e) {
			sLogger.error("Cannot retrieve status", e);
			return ComponentStatus.UNKNOWN;
		}
	}	
}
