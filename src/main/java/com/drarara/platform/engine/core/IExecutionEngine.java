package com.drarara.platform.engine.core;

import com.drarara.platform.engine.domain.IJobInstance;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.management.monitoring.IJobCallbackAction;

import java.util.UUID;
import java.util.concurrent.Future;

/**
 * Contract of an execution engine.
 *
 * The execution engine runs the jobs submitted to it.
 *
 */
public interface IExecutionEngine extends IJobCallbackAction {


    /**
     * Indicates if a job instance with the given UUID has already
     * been submitted (queued or executing)
     */
    public boolean isJobInstanceQueued(UUID jobInstanceId);

    /**
     * Returns <code>true</code> if there are suspended jobs.
     */
    public boolean hasSuspendedJobs();

    /**
     * Submits a job for execution by the platform.
     */
    public Future<IJobLog> submit(IJobInstance jobInstance, JobConfig jobConfig);

    /**
     * Will shutdown the execution engine.
     *
     * The panic parameter indicates we should attempt to cancel the running jobs.
     *
     * @param panic Whether we should attempt to cancel the running jobs.
     */
    public void shutdown(boolean panic);

    /**
     * Adds a lifecycle callback to get notification about the execution engine state
     *
     * @param lifecycleCallback The callback to register
     */
    void addLifecycleCallback(ILifecycleCallback lifecycleCallback);

    /**
     * Removes a lifecycle callback
     *
     * @param lifecycleCallback The callback to remove
     */
    void removeLifecycleCallback(ILifecycleCallback lifecycleCallback);

}
