package com.drarara.platform.engine.core;

import com.drarara.platform.management.monitoring.IJobCallbackAction;
import com.drarara.platform.management.monitoring.IManagedEnginePart;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Managed cluster of job queue.
 *
 */
public interface IJobQueueCluster {
	/**
	 * Submits a Callable for execution in the requested queue.
	 * 
	 */
	public <T> Future<T> submit(Callable<T> pCallable, String pQueueName);

	/**
	 * Pause the cluster.
	 * 
	 */
	public Future<Void> pause();

	/**
	 * Resume the cluster.
	 * 
	 */
	public void resume();

	/**
	 * Shutdown the cluster.
	 * 
	 */
	public void shutdown(boolean pPanic);

	/**
	 * Returns the managed parts of a single queue.
	 * 
	 * 
	 */
	public Collection<IManagedEnginePart> getManagedParts(String pQueueName,final IJobCallbackAction jobCallbackAction,
			final Map<Class<?>, Object> pFactoryServices);

	/**
	 * Indicates we are in full PAUSE.
	 * 
	 * 
	 * @return `true` if the cluster is in full pause.
	 */
	public boolean isFullPause();

	/**
	 * Waits for the cluster to terminate, up to the given timeout.
	 * 
	 */
	public boolean awaitTermination(long pTimeout, TimeUnit pTimeUnit) throws InterruptedException;

	/**
	 * Create a queue with the given name within the cluster.
	 * 
	 * 
	 */
	public void registerQueue(String pQueueName);

	/**
	 * The queue names in the cluster
	 */
	public Set<String> getQueueNames();

	/**
	 * Un-register the given queue from the cluster.
	 * 
	 */
	public void unregisterQueue(String pQueueName);

	/**
	 * Search the queue the given job instance is declared in and stop the execution.
	 * 
	 */
	public boolean suspendJob(UUID pJobInstanceId);

	/**
	 * Detect if the job instance is in the queue.
	 * Stop execution
	 * 
	 */
	public boolean suspendJob(String pQueueName, UUID pJobInstanceId);
}
