/*
 * Runs submitted job instances on per-cluster queue schedulers, plus one single-threaded system
 * executor for SEM_SYS_CLUSTER, whose jobs pause every other cluster until the system queue
 * drains. submit checks that the engine is started, claims the instance UUID to refuse duplicates,
 * validates the JobConfig and wraps the job in a callable. That callable resolves the runtime job,
 * runs it with a fresh execution context, posts a JobExecutedEvent and releases the UUID when
 * done. If a subclass enables suspend-on-error, a run ending SUSPENDED is parked on a latch keyed
 * by queue name until resumeJob or killJob releases it. Any unexpected error force-shuts the whole
 * engine and notifies lifecycle callbacks, and start must run before submit accepts work; the
 * public constructors call it unless autostart is false.
 */
package com.drarara.platform.engine.core.impl;

import com.google.common.base.Preconditions;
import com.google.common.eventbus.EventBus;
import com.drarara.commons.util.groovy.GroovyScriptService;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IJobQueueCluster;
import com.drarara.platform.engine.core.ILifecycleCallback;
import com.drarara.platform.engine.core.IRuntimeJob;
import com.drarara.platform.engine.core.IRuntimeJobProvider;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.core.JobExecutedEvent;
import com.drarara.platform.engine.core.exception.ShutdownExecutionException;
import com.drarara.platform.engine.core.impl.product.DefaultExecutionContextImpl;
import com.drarara.platform.engine.core.impl.product.DefaultRuntimeJobProviderImpl;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobInstance;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.IJobParams;
import com.drarara.platform.engine.domain.impl.JobLogInternal;
import com.drarara.platform.infra.restclient.RestClientServicesProvider;
import com.drarara.platform.management.monitoring.EngineHelper;
import com.drarara.platform.management.monitoring.IJobCallbackAction;
import com.drarara.platform.management.monitoring.IManagedEnginePart;
import com.drarara.platform.management.monitoring.IMonitorableComponent;
import com.drarara.platform.management.monitoring.impl.ManagedEnginePartImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Besides running jobs, it builds a monitoring tree of its clusters and passes itself to every
 * managed part it creates.
 */
public class DefaultStandaloneEngineImpl implements IExecutionEngine, IMonitorableComponent<IManagedEnginePart>,
IJobCallbackAction {

	/**
	 * Callable for one job instance. job and executionContext are filled in only while call runs,
	 * so the getters return null before the run reaches them.
	 */
	private class SubmitJobDefinition implements IEngineCallable {

		protected IJobInstance jobInstance;

		protected JobConfig jobConfig;
		private IRuntimeJob job;
		private IExecutionContext executionContext;

		public SubmitJobDefinition(IJobInstance pInstance, JobConfig pJobConfig) {
			jobInstance = pInstance;
			jobConfig = pJobConfig;
		}

		/**
		 * A SUSPENDED result goes to handleJobFailure. ShutdownExecutionException passes through
		 * unchanged, while any other Throwable forces an engine shutdown. The finally block frees
		 * the UUID, so isJobInstanceQueued turns false and the instance may be submitted again,
		 * then disposes the config's log manager whatever the outcome.
		 */
		@Override
		public IJobLog call() throws Exception {
			try {
				job = mRuntimeJobProvider.getRuntimeJob(jobInstance.getJobDefinition());

				IExecutionReport report = run(job, jobInstance, jobConfig);
				// The event is posted before the status check, so suspended runs send it too.
				notifyJobExecuted(jobInstance);
				if (ExecutionLogStatus.SUSPENDED.equals(report.getBaseLog().getStatus())) {
					return handleJobFailure(jobInstance, jobConfig, report);
				}
				return (IJobLog) report.getBaseLog();
			} catch (ShutdownExecutionException e) {
				throw e;
			} catch (Throwable t) {
				sLogger.error("Unexpected error occured during job processing, Panic Mode, the engine will be shutdown !",
						t);
				panicShutdown();
				throw new RuntimeException(t);
			} finally {
				mJobInstanceLock.lock();
				mSubmittedJobInstance.remove(jobInstance.getJobInstUUID());
				mJobInstanceLock.unlock();
				jobConfig.getJobLogMgr().dispose();
			}
		}

		/**
		 * On a first run the parameters come from the job instance. On a restart (a previous log
		 * is set) they come from that log, so the rerun reuses the values it started with.
		 * notifyEndJob and dispose run even when execute throws.
		 */
		private IExecutionReport run(IRuntimeJob pJob, IJobInstance pJobInstance, JobConfig pJobConfig) {
			final IJobParams params;
			if (pJobConfig.getPreviousExecutionLog() == null) {
				sLogger.debug("[{}] About to start Job Instance {} execution", pJob.getName(),
						pJobInstance.getJobInstUUID());
				params = pJobInstance.getJobParams();
			} else {
				sLogger.debug("About to restart Job Log {} for Job Instance {}",
						pJobConfig.getPreviousExecutionLog().getJobLogUUID(), pJobInstance.getJobInstUUID());
				params = pJobConfig.getPreviousExecutionLog().getJobParams();
			}
			IExecutionReport report = createJobExecutionReport(pJob, pJobInstance, pJobConfig.getJobLogMgr(), params);

			executionContext = createExecutionContext(((IJobLog) report.getBaseLog()).getJobParams(), pJobConfig);
			try {
				executionContext.getExecutionMonitor().notifyStartJob(pJob);
				pJob.execute(executionContext, report, pJobConfig.getPreviousExecutionLog());
				return report;
			} finally {
				executionContext.getExecutionMonitor().notifyEndJob(pJob);
				executionContext.dispose();
				if (sLogger.isDebugEnabled()) {
					sLogger.debug("[{}] Job Instance {} execution ended", pJob.getName(), pJobInstance.getJobInstUUID());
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

	/**
	 * Thrown by suspendJob with cluster and queue names when the cluster scheduler does not report
	 * the instance as running on that queue.
	 */
	public static class JobInstanceNotRunningException extends RuntimeException {
		private JobInstanceNotRunningException(String message) {
			super(message);
		}
	}

	/**
	 * Thrown by resumeJob and killJob with cluster and queue names when no parked job can be taken
	 * for that queue.
	 */
	public static class JobInstanceNotSuspendedException extends RuntimeException {
		private JobInstanceNotSuspendedException(String message) {
			super(message);
		}
	}

	private static final Logger sLogger = LoggerFactory.getLogger(DefaultStandaloneEngineImpl.class);

	/**
	 * Queue schedulers keyed by cluster name, created lazily in safeGetDataLocationJobScheduler
	 * and emptied by shutdown.
	 */
	protected ConcurrentHashMap<String, IJobQueueCluster> mClusterJobScheduler;

	private IRuntimeJobProvider mRuntimeJobProvider;

	/**
	 * Single-thread executor for SEM_SYS_CLUSTER jobs; null until start and again after shutdown.
	 */
	private InternalSystemExecutor mGlobalSysExecutor;
	/**
	 * True from the first system submission until the system queue drains; submit and afterExecute
	 * read and write it under mSysLock.
	 */
	private boolean mIsCurrentSysProcessing = false;

	private Lock mSysLock = new ReentrantLock();

	/**
	 * UUIDs of instances submitted and not yet finished. It is a plain HashSet, so every access
	 * goes through mJobInstanceLock.
	 */
	private Set<UUID> mSubmittedJobInstance = new HashSet<>();
	private Lock mJobInstanceLock = new ReentrantLock();

	private GroovyScriptService mGroovyService;

	/**
	 * Parked failures keyed by full queue name. There is one entry per queue, so a later put for
	 * the same queue replaces the earlier one.
	 */
	private ConcurrentHashMap<String, SubmitJobFailure> mSuspendedJobs = new ConcurrentHashMap<>();

	private Set<ILifecycleCallback> mLifeCyCallbacks = new HashSet<>();

	private EventBus eventBus;

    protected boolean started;

	/**
	 * The shared Groovy service built here serves every job whose config has no compiler
	 * configuration.
	 */
	protected DefaultStandaloneEngineImpl(boolean autostart, final IRuntimeJobProvider pRuntimeJobProvider) {
		mClusterJobScheduler = new ConcurrentHashMap<>();
		mRuntimeJobProvider = pRuntimeJobProvider;
		mGroovyService = new GroovyScriptService(true);
        if (autostart) {
            start();
        }
	}

	/**
	 * Uses no REST client and starts the engine at once.
	 */
	public DefaultStandaloneEngineImpl() {
		this(RestClientServicesProvider.NO_REST_CLIENT);
	}

	public DefaultStandaloneEngineImpl(RestClientServicesProvider provider) {
	    this(true, provider);
    }

    public DefaultStandaloneEngineImpl(boolean autostart, RestClientServicesProvider provider) {
	    this(autostart, new DefaultRuntimeJobProviderImpl(provider));
    }

	public void setPlatformEventBus(EventBus notificationEventBus) {
		this.eventBus = Preconditions.checkNotNull(notificationEventBus);
	}

	/**
	 * Zero core threads, at most one thread and an unbounded queue: tasks run one at a time in
	 * submit order, and the idle thread exits after 60 seconds.
	 */
	protected InternalSystemExecutor createGlobalSysExecutor() {
		return new InternalSystemExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * By default the suspended report is marked ERROR and its log returned. The run parks in
	 * submitJobFailure only when isSuspendOnError is overridden to return true.
	 */
	protected IJobLog handleJobFailure(IJobInstance pJobInstance, JobConfig pJobConfig, IExecutionReport pReport) {
		if (isSuspendOnError(pJobConfig)) {
			return submitJobFailure(pJobInstance, pJobConfig, pReport);
		} else {
			pReport.setStatus(ExecutionLogStatus.ERROR);
			return (IJobLog) pReport.getBaseLog();
		}
	}

	protected boolean isSuspendOnError(JobConfig pJobConfig) {
		return false;
	}

	/**
	 * The report's log becomes the previous execution log, so a restart resumes from it. The
	 * wrapper is called on the current worker thread, which therefore blocks until resumeJob or
	 * killJob releases the latch.
	 */
	protected IJobLog submitJobFailure(IJobInstance pJobInstance, JobConfig pJobConfig, IExecutionReport pReport) {
		pJobConfig.setPreviousExecutionLog((IJobLog) pReport.getBaseLog());
		SubmitJobFailure failure = new SubmitJobFailure(pJobInstance, pJobConfig, pReport);
		try {
			return failure.call();
		} catch (ShutdownExecutionException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The key must match exactly. pRestart true runs the job again and false skips the rerun;
	 * either way the parked report is first set to ERROR. An unknown key throws.
	 */
	public void resumeJob(String pQueue, boolean pRestart) {
		SubmitJobFailure failure = mSuspendedJobs.remove(pQueue);
		if (failure != null) {
			if (pRestart) {
				failure.restart();
			} else {
				failure.skip();
			}
		} else {
			throw new RuntimeException("There is no suspended jobs for this queue " + pQueue);
		}
	}

    /**
     * Asks each cluster in turn and stops at the first that reports it suspended the instance;
     * returns false when none does.
     */
    public boolean suspendJob(UUID pJobInstanceId) {
		for(IJobQueueCluster sched: mClusterJobScheduler.values()) {
			if(sched.suspendJob(pJobInstanceId)) {
				return true;
			}
		}
		return false;
    }

	/**
	 * A missing cluster fails checkNotNull with a NullPointerException naming it. The scheduler
	 * receives the queue name prefixed with "Q0.", so "orders" becomes "Q0.orders".
	 */
	public void suspendJob(String clusterName, String queueName, UUID jobInstance) throws JobInstanceNotRunningException {
		Preconditions.checkNotNull(clusterName);
		Preconditions.checkNotNull(queueName);
		Preconditions.checkNotNull(jobInstance);

		IJobQueueCluster cluster = Preconditions.checkNotNull(mClusterJobScheduler.get(clusterName),
				"No cluster named " + clusterName);

		if (!cluster.suspendJob("Q0." + queueName, jobInstance)) {
			throw new JobInstanceNotRunningException(
					"Job instance " + jobInstance + " not running on queue " + queueFullName(clusterName, queueName));
		}
	}

	/**
	 * Restarts the job parked for this cluster's queue, found as described in
	 * removeSuspendedJobInstance.
	 */
	public void resumeJob(String clusterName, String queueName, UUID jobInstance)
			throws JobInstanceNotSuspendedException {
		Preconditions.checkNotNull(clusterName);
		Preconditions.checkNotNull(queueName);
		Preconditions.checkNotNull(jobInstance);
		SubmitJobFailure submitJobFailure = removeSuspendedJobInstance(clusterName, queueName, jobInstance);
		submitJobFailure.restart();
	}

	/**
	 * Releases the parked job without running it again.
	 */
	public void killJob(String clusterName, String queueName, UUID jobInstance) throws JobInstanceNotSuspendedException {
		Preconditions.checkNotNull(clusterName);
		Preconditions.checkNotNull(queueName);
		Preconditions.checkNotNull(jobInstance);
		SubmitJobFailure submitJobFailure = removeSuspendedJobInstance(clusterName, queueName, jobInstance);
		submitJobFailure.skip();
	}

	/**
	 * The key alone selects the entry; jobInstance only appears in the exception message. removeIf
	 * must match both the key and the fetched value, so if another thread removed or replaced the
	 * entry after get, nothing is removed and the call throws rather than release a different job.
	 */
	private SubmitJobFailure removeSuspendedJobInstance(String clusterName, String queueName, UUID jobInstance)
			throws JobInstanceNotSuspendedException {
		String queueFullName = queueFullName(clusterName, queueName);
		SubmitJobFailure submitJobFailure = mSuspendedJobs.get(queueFullName);
		if (submitJobFailure != null && mSuspendedJobs
				.entrySet().removeIf(entry -> entry.getKey().equals(queueFullName) && entry.getValue().equals(submitJobFailure))) {
			return submitJobFailure;
		} else {
			throw new JobInstanceNotSuspendedException(
					"Job instance " + jobInstance + " not suspensed on queue " + queueFullName);
		}
	}

	/**
	 * For cluster "c1" and queue "orders" this gives "c1.Q0.orders".
	 */
	private String queueFullName(String clusterName, String queueName) {
		return clusterName + ".Q0." + queueName;
	}

	/**
	 * Creates the job log through the config's log manager and wraps it in JobLogInternal, the
	 * object returned as the report.
	 */
	protected IExecutionReport createJobExecutionReport(IRuntimeJob pJob, IJobInstance pInstance,
			IJobLogMgr pJobLogMgr, IJobParams jobParams) {
		JobLogInternal log = new JobLogInternal(
				pJobLogMgr.createJobLog(pJob.getName(), pInstance.getJobInstUUID(), jobParams), pJobLogMgr, jobParams);
		log.setJobName(pJob.getName());
		return log;
	}

	/**
	 * A config with its own Groovy compiler configuration gets a fresh script service for that
	 * run, while the others share the engine's. params must be a JobLogParamsImpl, or the cast
	 * throws ClassCastException.
	 */
	protected IExecutionContext createExecutionContext(IJobParams params, JobConfig jobConfig) {

		GroovyScriptService gService = mGroovyService;

		if (jobConfig.getGroovyCompilerConfiguration() != null)
			gService = new GroovyScriptService(true, jobConfig.getGroovyCompilerConfiguration());

		return new DefaultExecutionContextImpl((JobLogParamsImpl) params, jobConfig, gService, isSafeExecutionProgress());
	}

	protected boolean isSafeExecutionProgress() {
		return true;
	}

	/**
	 * Factory hook for the scheduler of each newly seen cluster.
	 */
	protected IJobQueueCluster createDataLocationJobScheduler() {
		return new ConcurrentJobQueueClusterImpl();
	}

	/**
	 * Steps run in order: the started check, the UUID claim under mJobInstanceLock, validation,
	 * then routing by cluster name.
	 */
	@Override
	public Future<IJobLog> submit(IJobInstance pJobInstance, JobConfig pJobConfig) {
	    if (!started)
            throw new RuntimeException("The engine is currently stopped");
		mJobInstanceLock.lock();
		try {
			if (!mSubmittedJobInstance.add(pJobInstance.getJobInstUUID())) {
				throw new RuntimeException(
						"Following job instance has already been submitted " + pJobInstance.getJobInstUUID());
			}
		} finally {
			mJobInstanceLock.unlock();
		}

		validateJobConfig(pJobConfig);

		if (sLogger.isDebugEnabled()) {
			sLogger.debug("[{}] Job Instance {} has been submited to the engine",
					pJobInstance.getJobDefinition().getName(), pJobInstance.getJobInstUUID());
		}
		// The first system job submitted while no system work is in progress pauses every existing
		// cluster and queues a task that waits for those pauses. With one thread, the job queued
		// after that task starts only once the other clusters are paused. Holding mSysLock stops
		// afterExecute from resuming the clusters between the flag check and the enqueue.
		if ("SEM_SYS_CLUSTER".equals(pJobConfig.getJobClusterName())) {
			mSysLock.lock();
			try {
				if (!mIsCurrentSysProcessing) {
					mIsCurrentSysProcessing = true;
					List<Future<Void>> pauseJobs = new ArrayList<Future<Void>>();
					for (IJobQueueCluster sched : mClusterJobScheduler.values()) {
						pauseJobs.add(sched.pause());
					}
					// Failures or interruption while waiting are only logged, so the system job
					// still runs afterwards.
					mGlobalSysExecutor.submit(new Runnable() {

						@Override
						public void run() {
							for (Future<Void> future : pauseJobs) {
								try {
									future.get();
								} catch (InterruptedException e) {
									sLogger.debug("Job thread has been interrupted", e);
								} catch (ExecutionException e) {
									sLogger.warn("An execution of a Job failed", e);
								}
							}
						}
					});
				}
				return mGlobalSysExecutor.submit(getCallable(pJobInstance, pJobConfig));
			} finally {
				mSysLock.unlock();
			}
		} else {
			// Other clusters get their scheduler lazily and queue the callable on the configured
			// queue.
			String cluster = pJobConfig.getJobClusterName();
			IJobQueueCluster scheduler = safeGetDataLocationJobScheduler(cluster);
			return scheduler.submit(getCallable(pJobInstance, pJobConfig), pJobConfig.getQueueName());
		}
	}

	/**
	 * A previous log that is an IExecutionReport decides the wrapper. If it is SUSPENDED and
	 * suspend-on-error is enabled, it is parked again as a SubmitJobFailure; otherwise it is
	 * marked ERROR and rerun as a fresh SubmitJobDefinition.
	 */
	private Callable<IJobLog> getCallable(IJobInstance pJobInstance, JobConfig pJobConfig) {
		IJobLog previousLog = pJobConfig.getPreviousExecutionLog();
		if (previousLog instanceof IExecutionReport) {
			if (ExecutionLogStatus.SUSPENDED.equals(previousLog.getStatus()) && isSuspendOnError(pJobConfig)) {
				return new SubmitJobFailure(pJobInstance, pJobConfig, (IExecutionReport) previousLog);
			} else
				((IExecutionReport) previousLog).setStatus(ExecutionLogStatus.ERROR);
		}
		return new SubmitJobDefinition(pJobInstance, pJobConfig);
	}

	/**
	 * In this order it rejects a missing datasource, a missing cluster name, a missing queue name
	 * outside SEM_SYS_CLUSTER, a missing log manager, or a previous log whose status is DONE or
	 * WARNING. Each failure is logged at debug and rethrown.
	 */
	private void validateJobConfig(JobConfig pJobConfig) {
		try {
			if (pJobConfig.getDefaultDataSource() == null) {
				throw new RuntimeException("JobConfig datasource is mandatory");
			}
			if (pJobConfig.getJobClusterName() == null) {
				throw new RuntimeException("JobConfig job cluster name is mandatory");
			}
			if (pJobConfig.getQueueName() == null
					&& !pJobConfig.getJobClusterName().equals("SEM_SYS_CLUSTER")) {
				throw new RuntimeException("JobConfig queue name is mandatory for non Global CLUSTER");
			}
			if (pJobConfig.getJobLogMgr() == null) {
				throw new RuntimeException("JobConfig JobLogMgr is mandatory");
			}
			if (pJobConfig.getPreviousExecutionLog() != null
					&& (ExecutionLogStatus.DONE.equals(pJobConfig.getPreviousExecutionLog().getStatus())
							|| ExecutionLogStatus.WARNING.equals(pJobConfig.getPreviousExecutionLog().getStatus()))) {
				throw new RuntimeException("Previous successfull execution cannot be restarted");
			}
		} catch (RuntimeException e) {
			sLogger.debug("Invalid JobConfig", e);
			throw e;
		}
	}

	protected IJobQueueCluster safeGetDataLocationJobScheduler(String pClusterName) {
		IJobQueueCluster scheduler = mClusterJobScheduler.get(pClusterName);
		if (scheduler == null) {
			// lazily created; putIfAbsent keeps the first scheduler registered for the cluster
			IJobQueueCluster newScheduler = createDataLocationJobScheduler();
			scheduler = mClusterJobScheduler.putIfAbsent(pClusterName, newScheduler);
			if (scheduler == null) {
				scheduler = newScheduler;
			}
			// A cluster created while system work is in progress starts paused, so it waits with
			// the rest until afterExecute resumes them all.
			if (mIsCurrentSysProcessing) {
				scheduler.pause();
			}
		}

		return scheduler;
	}

	/**
	 * Copies each supported parameter into a map for the event. Map.compute stores nothing when
	 * the value is null, so null-valued parameters are left out.
	 */
	private void notifyJobExecuted(IJobInstance jobInstance) {
		if (eventBus == null) {
			if (sLogger.isDebugEnabled()) {
				sLogger.debug("Job execution notification not sent (no event bus)");
			}
			return;
		}
		IJobParams jobParams = jobInstance.getJobParams();
		Map<String, Object> params = new HashMap<>();
		for (String name : jobParams.getSupportedParamNames()) {
			params.compute(name, (key, value) -> jobParams.getParamValue(key));
		}
		eventBus.post(new JobExecutedEvent(params));
	}

	/**
	 * Forces shutdown first, then tells each registered lifecycle callback.
	 */
	private void panicShutdown() {
		doPanicShutdown();
		for (ILifecycleCallback callback : mLifeCyCallbacks) {
			callback.panicShutdownOccured();
		}
	}

	protected void doPanicShutdown() {
		shutdown(true);
	}

	/**
	 * Holds a job on a latch until restart or skip. mSkipExecution starts true, so skip never
	 * reruns the job. restart writes the flag before countDown, and the latch makes that write
	 * visible to the waiting thread.
	 */
	private class SubmitJobFailure extends SubmitJobDefinition {

		private boolean mSkipExecution = true;

		private CountDownLatch mCountDownLatch = new CountDownLatch(1);

		private IExecutionReport mReport;

		public SubmitJobFailure(IJobInstance pInstance, JobConfig pJobConfig, IExecutionReport pReport) {
			super(pInstance, pJobConfig);
			mReport = pReport;
		}

		/**
		 * Registers itself under the EngineHelper queue name, then blocks. An interrupt becomes
		 * ShutdownExecutionException, which SubmitJobDefinition.call rethrows without a panic
		 * shutdown.
		 */
		@Override
		public IJobLog call() throws Exception {
			mSuspendedJobs.put(EngineHelper.getQueueName(jobConfig.getJobClusterName(), jobConfig.getQueueName()),
					this);
			try {
				mCountDownLatch.await();
			} catch (InterruptedException e) {
				sLogger.debug("Thread Interrupted", e);
				throw new ShutdownExecutionException(e);
			}
			mReport.setStatus(ExecutionLogStatus.ERROR);
			if (!mSkipExecution) {
				return super.call();
			} else {
				return jobConfig.getPreviousExecutionLog();
			}
		}

		public void restart() {
			mSkipExecution = false;
			mCountDownLatch.countDown();
		}

		public void skip() {
			mCountDownLatch.countDown();
		}

		/**
		 * Throws NullPointerException if the config has no previous log.
		 */
		public UUID getCurrentLogId() {
			return jobConfig.getPreviousExecutionLog().getJobLogUUID();
		}
	}

	/**
	 * Runs system jobs and clears the system-processing state once they drain.
	 */
	private class InternalSystemExecutor extends ThreadPoolExecutor {

		public InternalSystemExecutor(int pCorePoolSize, int pMaximumPoolSize, long pKeepAliveTime, TimeUnit pUnit,
				BlockingQueue<Runnable> pWorkQueue) {
			super(pCorePoolSize, pMaximumPoolSize, pKeepAliveTime, pUnit, pWorkQueue);
		}

		/**
		 * Runs on the worker thread after each task. The queue is empty only after the last queued
		 * system task: with the pause waiter and two jobs queued, the clusters resume after the
		 * second job, not the first.
		 */
		@Override
		protected void afterExecute(Runnable pR, Throwable pT) {
			mSysLock.lock(); // ordering issue with next statement ... afterExecute should not throw any
								// exception
			super.afterExecute(pR, pT);
			try {
				if (getQueue().isEmpty()) {
					mIsCurrentSysProcessing = false;
					for (IJobQueueCluster sched : mClusterJobScheduler.values()) {
						sched.resume();
					}
				}
			} finally {
				mSysLock.unlock();
			}
		}
	}

	/**
	 * Does nothing when the engine is not started. Each scheduler and the system executor is told
	 * to stop, then each is awaited in 5-second rounds with one debug line per round; an interrupt
	 * ends the wait early. The finally block always drops every scheduler, the executor, submitted
	 * UUIDs and parked jobs, so a later start begins empty.
	 */
	@Override
	public void shutdown(boolean pForce) {
        if (!started)
            return;
		TimeUnit unit = TimeUnit.SECONDS;
		long time = 5;
		for (IJobQueueCluster scheduler : mClusterJobScheduler.values()) {
			scheduler.shutdown(pForce);
		}
		if (pForce) {
			mGlobalSysExecutor.shutdownNow();
		} else {
			mGlobalSysExecutor.shutdown();
		}
		try {
			for (Map.Entry<String, IJobQueueCluster> scheduler : mClusterJobScheduler.entrySet()) {
				while (!scheduler.getValue().awaitTermination(time, unit)) {
					sLogger.debug("waiting for engine queue cluster {} to be stopped", scheduler.getKey());
				}
				sLogger.debug("engine queue cluster {} stopped", scheduler.getKey());
			}
			while (!mGlobalSysExecutor.awaitTermination(time, unit)) {
				sLogger.debug("waiting for global system queue cluster to be stopped");
			}
			sLogger.debug("Global System Queue Cluster stopped");
		} catch (Exception e) {
			sLogger.debug("Engine shutdown thread has been interrupted", e);
		} finally {
			mClusterJobScheduler.clear();
			mGlobalSysExecutor = null;
			mSubmittedJobInstance.clear();
			mSuspendedJobs.clear();
			started = false;
		}
	}

	/**
	 * Builds an Engine root holding one part per cluster plus a SEM_SYS_CLUSTER part whose single
	 * SEM_SYS_QUEUE child reports queued and active counts. The executor is read once into a
	 * local, so a concurrent shutdown that sets it to null shows as zero counts instead of a
	 * failure.
	 */
	@Override
	public IManagedEnginePart getManagedInterface() {
		Map<Class<?>, Object> adaptable = new HashMap<Class<?>, Object>();
		Collection<IManagedEnginePart> owned = new ArrayList<IManagedEnginePart>();
		for (Map.Entry<String, IJobQueueCluster> entry : mClusterJobScheduler.entrySet()) {
			String name = entry.getKey();
			IJobQueueCluster scheduler = entry.getValue();
			ManagedEnginePartImpl managedPart = new ManagedEnginePartImpl(name,
					scheduler.isFullPause(), scheduler.getManagedParts(name, this, adaptable), this, adaptable);
			owned.add(managedPart);
		}
		Collection<IManagedEnginePart> parts = new ArrayList<IManagedEnginePart>();
		InternalSystemExecutor sysExecutor = mGlobalSysExecutor;
		parts.add(new ManagedEnginePartImpl("SEM_SYS_QUEUE", "SEM_SYS_CLUSTER",
				mIsCurrentSysProcessing, sysExecutor == null ? 0 : sysExecutor.getQueue().size(),
				sysExecutor == null ? 0 : sysExecutor.getActiveCount(), this, adaptable, null));

		owned.add(new ManagedEnginePartImpl("SEM_SYS_CLUSTER", mIsCurrentSysProcessing, parts, this,
				adaptable));
		return new ManagedEnginePartImpl("Engine", true, owned, this, adaptable);
	}

	/**
	 * True from submit until the job's callable reaches its finally block, including while the job
	 * is queued.
	 */
	@Override
	public boolean isJobInstanceQueued(UUID pJobInstanceUUID) {
		mJobInstanceLock.lock();
		try {
			return mSubmittedJobInstance.contains(pJobInstanceUUID);
		} finally {
			mJobInstanceLock.unlock();
		}
	}

	/**
	 * Throws NullPointerException when nothing is parked under that queue name.
	 */
	public UUID getSuspendedJobLogId(String pQueueName) {
		return mSuspendedJobs.get(pQueueName).getCurrentLogId();
	}

	public boolean isSuspended(String pQueueName) {
		return mSuspendedJobs.containsKey(pQueueName);
    }

    @Override
    public boolean hasSuspendedJobs() {
        return !mSuspendedJobs.isEmpty();
    }

    @Override
	public void addLifecycleCallback(ILifecycleCallback pCallback) {
		mLifeCyCallbacks.add(pCallback);
	}

	@Override
	public void removeLifecycleCallback(ILifecycleCallback pCallback) {
		mLifeCyCallbacks.remove(pCallback);
	}

	public boolean isActive() {
		return true;
	}

	public void setActive(boolean active) {
	}

	/**
	 * Creates a new system executor on every call; it shares the instance monitor with stop and
	 * isStarted.
	 */
	public synchronized void start() {
        mGlobalSysExecutor = createGlobalSysExecutor();
        started = true;
	}

	/**
	 * Always takes the forced path of shutdown.
	 */
	public synchronized void stop() {
	    shutdown(true);
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
