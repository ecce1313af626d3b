/*
 * Runs job instances synchronously. submit checks the config and hands a SubmitJobDefinition to a
 * direct executor. That callable resolves the runtime job, creates a job log and execution
 * context, runs the job and returns its log, all in the caller's thread. A restart is requested by
 * putting a previous execution log in the JobConfig. Queue, suspend and lifecycle operations
 * throw.
 */
package com.drarara.platform.engine.core.impl;

import com.google.common.util.concurrent.MoreExecutors;
import com.drarara.commons.util.groovy.GroovyScriptService;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.ILifecycleCallback;
import com.drarara.platform.engine.core.IRuntimeJob;
import com.drarara.platform.engine.core.IRuntimeJobProvider;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.impl.product.DefaultExecutionContextImpl;
import com.drarara.platform.engine.core.impl.product.DefaultRuntimeJobProviderImpl;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobInstance;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.IJobParams;
import com.drarara.platform.engine.domain.impl.JobLogInternal;
import com.drarara.platform.infra.restclient.RestClientServicesProvider;
import com.drarara.platform.management.monitoring.IJobCallbackAction;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Simple execution engine implementation.</p>
 * Jobs are submitted to a direct executor service, so a job runs in the thread requesting the submit.<br/>
 * There is no queue, and the engine does not keep track of any running job.<br/>
 * There is no job monitoring.
 *
 *
 */
public class SimpleEngine implements IExecutionEngine, IJobCallbackAction {

	private static final Logger logger = LoggerFactory.getLogger(SimpleEngine.class);

	/** Runtime job provider  */
	private IRuntimeJobProvider runtimeJobProvider = new DefaultRuntimeJobProviderImpl(RestClientServicesProvider.NO_REST_CLIENT);

	/** Groovy script service : a new instance is recreated for each job execution if a groovy compiler configuration is specified */
	private GroovyScriptService groovyService = new GroovyScriptService(true);

	/**
	 * Guava's direct executor runs the task in the submitting thread before submit returns, so the
	 * returned Future is already complete and holds any exception from call.
	 */
	private ExecutorService executorService = MoreExecutors.newDirectExecutorService();

	/**
	 * No job outlives its submit call, so there is nothing to stop.
	 */
	@Override
	public void shutdown(final boolean pForce){
		//Do nothing here
	}


	public void resumeJob(final String pQueue, final boolean pRestart) {
		throw new UnsupportedOperationException();
	}


	public boolean suspendJob(final UUID pJobInstanceId) {
		throw new UnsupportedOperationException();
	}


	@Override
	public boolean isJobInstanceQueued(final UUID pJobInstanceUUID) {
		throw new UnsupportedOperationException();
	}


	public UUID getSuspendedJobLogId(final String pCluster) {
		throw new UnsupportedOperationException();
	}


	public boolean isSuspended(final String pFullName) {
		throw new UnsupportedOperationException();
	}


	@Override
	public boolean hasSuspendedJobs() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addLifecycleCallback(final ILifecycleCallback pCallback) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeLifecycleCallback(final ILifecycleCallback pCallback) {
		throw new UnsupportedOperationException();
	}





	/**
	 * Creates a job log entry through the manager for the job name, instance UUID and params, then
	 * wraps it in a JobLogInternal that acts as the root report.
	 */
	protected IExecutionReport createJobExecutionReport(final IRuntimeJob pJob, final IJobInstance pInstance, final IJobLogMgr pJobLogMgr, final IJobParams jobParams) {
		final JobLogInternal log = new JobLogInternal(pJobLogMgr.createJobLog(pJob.getName(), pInstance.getJobInstUUID(), jobParams),pJobLogMgr, jobParams);
		log.setJobName(pJob.getName());
		return log;
	}

	/**
	 * Only a config with its own compiler configuration gets a new GroovyScriptService. Other jobs
	 * share the engine's instance.
	 */
	protected IExecutionContext createExecutionContext(final IJobParams params,final JobConfig jobConfig) {
		GroovyScriptService gService = null;
		if(jobConfig.getGroovyCompilerConfiguration() != null){
			gService = new GroovyScriptService(true,jobConfig.getGroovyCompilerConfiguration());
		} else{
			gService = groovyService;
		}

		// The cast requires a JobLogParamsImpl. run passes the params read back from the new job
		// log, so that log must supply one, or a ClassCastException ends the job.
		return new DefaultExecutionContextImpl((JobLogParamsImpl) params , jobConfig, gService, true);
	}

	@Override
	public Future<IJobLog> submit(final IJobInstance pJobInstance, final JobConfig pJobConfig) {
		// Validation comes first, so a bad config throws IllegalStateException directly from
		// submit, not through the Future.
		validateJobConfig(pJobConfig);
		if(logger.isDebugEnabled()){
			logger.debug("Job Instance {} has been submited to the engine",pJobInstance.getJobInstUUID());
		}

		return executorService.submit(getCallable(pJobInstance, pJobConfig));
	}

	private Callable<IJobLog> getCallable(final IJobInstance pJobInstance, final JobConfig pJobConfig) {
		return new SubmitJobDefinition(pJobInstance, pJobConfig);
	}

	private void validateJobConfig(final JobConfig pJobConfig) {
		if(pJobConfig.getDefaultDataSource() == null){
			throw new IllegalStateException("JobConfig datasource is mandatory");
		}
		if(pJobConfig.getJobLogMgr() == null){
			throw new IllegalStateException("JobConfig job log manager is mandatory");
		}
		// A previous log that ended DONE or WARNING is refused. One that ended ERROR, for example,
		// passes and is handed to the job to restart.
		if(pJobConfig.getPreviousExecutionLog() != null && (ExecutionLogStatus.DONE.equals(pJobConfig.getPreviousExecutionLog().getStatus()) || ExecutionLogStatus.WARNING.equals(pJobConfig.getPreviousExecutionLog().getStatus()))){
			throw new IllegalStateException("Previous successfull execution cannot be restarted");
		}
	}

	/**
	 * The executor's callable. It keeps the resolved job and its context in fields so the
	 * IEngineCallable getters can expose them; both are null until set during call.
	 */
	private class SubmitJobDefinition implements IEngineCallable{


		protected IJobInstance jobInstance;
		protected JobConfig jobConfig;
		private IRuntimeJob job;
		private IExecutionContext executionContext;

		public SubmitJobDefinition(final IJobInstance pInstance, final JobConfig pJobConfig) {
			jobInstance = pInstance;
			jobConfig = pJobConfig;
		}

		@Override
		public IJobLog call() throws Exception {
			try{
				job = runtimeJobProvider.getRuntimeJob(jobInstance.getJobDefinition());
				final IExecutionReport report = run(job, jobInstance, jobConfig);

				return (IJobLog) report.getBaseLog();
			} finally{
				// The job log manager is disposed whether run returned or threw.
				jobConfig.getJobLogMgr().dispose();
			}

		}

		private IExecutionReport run(final IRuntimeJob pJob, final IJobInstance pJobInstance, final JobConfig pJobConfig){
			IJobParams params;
			// A fresh run takes the instance's params; a restart takes those stored with the
			// previous log.
			if(pJobConfig.getPreviousExecutionLog() == null){
				logger.debug("About to start Job Instance {} execution",pJobInstance.getJobInstUUID());
				params = pJobInstance.getJobParams();
			} else{
				logger.debug("About to restart Job Log {} for Job Instance {}",pJobConfig.getPreviousExecutionLog().getJobLogUUID(), pJobInstance.getJobInstUUID());
				params = pJobConfig.getPreviousExecutionLog().getJobParams();
			}

			final IExecutionReport report = createJobExecutionReport(pJob, pJobInstance, pJobConfig.getJobLogMgr(), params);
			// The context gets the params read back from the new job log, not params, so writes
			// made during the job go through that log.
			executionContext = createExecutionContext(((IJobLog) report.getBaseLog()).getJobParams(), pJobConfig);
			try{
				executionContext.getExecutionMonitor().notifyStartJob(pJob);
				pJob.execute(executionContext, report, pJobConfig.getPreviousExecutionLog());
				return report;
			}finally{
				// The end hook and disposal run even when execute throws. The end hook runs first,
				// while the context that supplies the monitor is still live.
				executionContext.getExecutionMonitor().notifyEndJob(pJob);
				executionContext.dispose();
				if(logger.isDebugEnabled()){
					logger.debug("Job Instance {} execution ended",pJobInstance.getJobInstUUID());
				}
			}

		}

		@Override
		public IRuntimeJob getCurrentJob() {
			return job;
		}

		@Override
		public UUID getCurrentInstanceId() {
			return jobInstance.getJobInstUUID();
		}

		@Override
		public IExecutionContext getExecutionContext() {
			return executionContext;
		}
	}

}
