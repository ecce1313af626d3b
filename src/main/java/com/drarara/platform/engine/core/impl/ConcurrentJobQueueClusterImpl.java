/*
 * Runs callables on named single-thread data queues and on one system queue that must never
 * overlap with data work. Submitting to the SEM_SYS_QUEUE name pauses every data queue, and queues
 * created later start paused too. Before each system task starts, the system worker waits until
 * all data queues have no running task. When the system queue drains, the data queues are resumed.
 * A full pause adds to this by queueing this object as a system task, which then pauses the system
 * queue itself. Pause state lives in mHasToPauseNewQueue and mFullPause, which are changed under
 * mPauseLock.
 */
package com.drarara.platform.engine.core.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.concurrent.PausableThreadPoolExecutor;
import com.drarara.platform.engine.core.IJobQueueCluster;
import com.drarara.platform.management.monitoring.IJobCallbackAction;
import com.drarara.platform.management.monitoring.IManagedEnginePart;
import com.drarara.platform.management.monitoring.impl.ManagedEnginePartImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConcurrentJobQueueClusterImpl implements IJobQueueCluster, Callable<Void>
{
	private final static Logger sLogger = LoggerFactory.getLogger(ConcurrentJobQueueClusterImpl.class);
	
	/**
	 * Executor for one data queue. It tracks the engine task it is running by instance id and
	 * wakes a waiting system worker when a task ends while the queue is paused.
	 */
	private class InternalDataExecutor extends PausableThreadPoolExecutor
	{
		private Lock mLock = new ReentrantLock();
		private Condition mEmpty = mLock.newCondition();
		private ConcurrentHashMap<UUID, Runnable> mCurrentTasks = new ConcurrentHashMap<UUID, Runnable>();

		@Override
		protected <T> RunnableFuture<T> newTaskFor(Callable<T> pCallable)
		{
			// Wrapping in EngineFutureTask lets beforeExecute and afterExecute recover the
			// callable and its instance id.
			if (pCallable instanceof IEngineCallable)
			{
				return new EngineFutureTask<T>((IEngineCallable)pCallable);
			}
			return super.newTaskFor(pCallable);
		}



		public InternalDataExecutor(int pCorePoolSize, int pMaximumPoolSize, long pKeepAliveTime, TimeUnit pUnit,
				BlockingQueue<Runnable> pWorkQueue)
		{
			super(pCorePoolSize, pMaximumPoolSize, pKeepAliveTime, pUnit, pWorkQueue);
		}
		
		/**
		 * getter for currentTasks
		 * @return the currentTasks
		 */
		public ConcurrentHashMap<UUID, Runnable> getCurrentTasks()
		{
			return mCurrentTasks;
		}



		@Override
		protected void beforeExecute(Thread pT, Runnable pR)
		{
			super.beforeExecute(pT, pR);
			if (pR instanceof EngineFutureTask)
			{
				IEngineCallable task = ((EngineFutureTask)pR).getCallable();
				mCurrentTasks.put(task.getCurrentInstanceId(), pR);
			}
		}



		@Override
		protected void afterExecute(Runnable pR, Throwable pT)
		{
			if (pR instanceof EngineFutureTask)
			{
				IEngineCallable task = ((EngineFutureTask)pR).getCallable();
				mCurrentTasks.remove(task.getCurrentInstanceId());
			}
			super.afterExecute(pR, pT);
			// The signal is only needed when the queue is paused, because the system worker waits
			// only after pausing the data queues.
			if (isPaused())
			{
				mLock.lock();
				try
				{
					mEmpty.signal();
				}
				finally 
				{
					mLock.unlock();
				}
			}
		}



		/**
		 * Blocks until getCurrentRunnings() reaches zero, rechecking each time afterExecute
		 * signals that a task has ended.
		 */
		public void awaitCurrentExecutionsTermination() throws InterruptedException
		{
			mLock.lock();
			try
			{
				while(getCurrentRunnings()>0)
				{
					mEmpty.await();
				}
			}
			finally
			{
				mLock.unlock();
			}
		}
		
		

	}
	/**
	 * Executor for the system queue. Each task first waits for the running data tasks to finish,
	 * and after each task the data queues are resumed once the queue is empty.
	 */
	private class InternalSystemExecutor extends PausableThreadPoolExecutor
	{
		private ConcurrentHashMap<UUID, Runnable> mCurrentTasks = new ConcurrentHashMap<UUID, Runnable>();

		@Override
		protected <T> RunnableFuture<T> newTaskFor(Callable<T> pCallable)
		{
			if (pCallable instanceof IEngineCallable)
			{
				return new EngineFutureTask<T>((IEngineCallable)pCallable);
			}
			return super.newTaskFor(pCallable);
		}



		public InternalSystemExecutor(int pCorePoolSize, int pMaximumPoolSize, long pKeepAliveTime, TimeUnit pUnit,
				BlockingQueue<Runnable> pWorkQueue)
		{
			super(pCorePoolSize, pMaximumPoolSize, pKeepAliveTime, pUnit, pWorkQueue);
		}

		@Override
		protected void beforeExecute(Thread pT, Runnable pR)
		{
			super.beforeExecute(pT, pR);
			// Avoiding to interlace with regular threads
			mSysLock.lock();
			try
			{
				awaitCurrentQueuesTermination();
			}
			catch(InterruptedException ex)
			{
				// After an interrupt the system task is cancelled, so it does not run while data
				// tasks may be running.
				sLogger.debug("Thread interrupted before the end of queues executions", ex);
				Thread.currentThread().interrupt();
				if (pR instanceof Future)
				{
					((Future<?>)pR).cancel(false);
				}
			}
			finally
			{
				mSysLock.unlock();
			}
			if (pR instanceof EngineFutureTask)
			{
				IEngineCallable task = ((EngineFutureTask)pR).getCallable();
				mCurrentTasks.put(task.getCurrentInstanceId(), pR);
			}
		}



		@Override
		protected void afterExecute(Runnable pR, Throwable pT)
		{
			if (pR instanceof EngineFutureTask)
			{
				IEngineCallable task = ((EngineFutureTask)pR).getCallable();
				mCurrentTasks.remove(task.getCurrentInstanceId());
			}
			super.afterExecute(pR, pT);
			// The locks are taken as mSysLock, then mPauseLock. The empty-queue check sits under
			// mPauseLock, so a system task submitted at the same moment either sees the cleared
			// flag or is in the queue before the check.
			if (!mFullPause) // Use external synchronizer (full pause) to resume this executor => ensure that all queues (even possibly not existing yet) can receive tasks.
			{
				mSysLock.lock();
				try
				{
					synchronized (mPauseLock)
					{
					if (getQueue().isEmpty())
					{
						mHasToPauseNewQueue = false;
						resumeDataQueues();
					}
					}
				}
				finally 
				{
					mSysLock.unlock();
				}
			} 
		}
	}

	/**
	 * Data queues keyed by queue name; entries are added on first submit or by registerQueue.
	 */
	private ConcurrentHashMap<String, InternalDataExecutor> mExecutors;
	private PausableThreadPoolExecutor mSystemExecutor;
	private Lock mSysLock;
	private final Object mPauseLock = new Object();
	/**
	 * True from the first system submission until the system queue drains; new data queues are
	 * paused while it is set.
	 */
	private boolean mHasToPauseNewQueue;
	/**
	 * Set by pause() and cleared by resume(); while set, finishing system tasks leave the data
	 * queues paused.
	 */
	private boolean mFullPause;
	
	
	/**
	 * getter for fullPause
	 * @return the fullPause
	 */
	@Override
	public boolean isFullPause()
	{
		return mFullPause;
	}


	public ConcurrentJobQueueClusterImpl()
	{
		mSysLock = new ReentrantLock();
		mHasToPauseNewQueue = false;
		mFullPause = false;
		mExecutors = new ConcurrentHashMap<String, InternalDataExecutor>();
		mSystemExecutor = createSysExecutionQueue();
	}
	
	/**
	 * @see com.drarara.platform.engine.core.IJobQueueCluster#submit(java.util.concurrent.Callable, java.lang.String)
	 */
	@Override
	public <T> Future<T> submit(Callable<T> pCallable, String pQueueName) 
	{
		InternalDataExecutor executor;
		
		if ("SEM_SYS_QUEUE".equals(pQueueName))
		{
		synchronized (mPauseLock)
		{
		// Only the first system submission pauses the data queues; later ones are simply queued
		// behind it.
		if (!mHasToPauseNewQueue)
		{
				mHasToPauseNewQueue = true;
				pauseDataQueues();
		}			
		return mSystemExecutor.submit(pCallable);
		}
	}
		
		executor = mExecutors.get(pQueueName);
		if (executor == null)
		{
			// The executor is built outside the lock. If another thread registers the name first,
			// putIfAbsent returns that executor and this one is dropped.
			InternalDataExecutor newExecutor = createExecutionQueue();
			synchronized (mPauseLock)
			{
			executor = mExecutors.putIfAbsent(pQueueName, newExecutor);
			if (executor == null)
			{	
				executor = newExecutor;
			}
			// Pausing under mPauseLock means a new queue cannot escape a pause that starts at the
			// same moment.
			if (mHasToPauseNewQueue || mFullPause)
			{
				executor.pause();
			}
			}
		}
		return executor.submit(pCallable);
	}
	
	private InternalDataExecutor createExecutionQueue()
	{
		 // Core size 0, at most one thread, and an unbounded queue, so each data queue runs its
		 // tasks one at a time in submission order.
		 return new InternalDataExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	private PausableThreadPoolExecutor createSysExecutionQueue()
	{
		 return new InternalSystemExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}
	
	@Override
	public Future<Void> pause()
	{
		if (!mFullPause)
		{
			mFullPause = true;		
			pauseDataQueues();
		}

		// The returned future completes when call() has run on the system thread, which is after
		// beforeExecute has waited for the running data tasks to end.
		return mSystemExecutor.submit(this);
	}	
	
	private void pauseDataQueues()
	{
		for (PausableThreadPoolExecutor executor : mExecutors.values())
		{
			executor.pause();
		}
	}


	private void resumeDataQueues()
	{
		for (PausableThreadPoolExecutor executor : mExecutors.values())
		{
			executor.resume();
		}
	}

	@Override
	public void resume()
	{
		synchronized (mPauseLock)
		{
		mFullPause = false;
		// When system work is still queued or running, the data queues stay paused, and the system
		// afterExecute resumes them once its queue is empty.
		boolean resumeData = mSystemExecutor.getQueue().isEmpty() && mSystemExecutor.getCurrentRunnings()==0 && mSystemExecutor.getActiveCount()==0;
		mSystemExecutor.resume();
		if (resumeData)
		{
			mHasToPauseNewQueue = false;
			resumeDataQueues();
		}
		}
	}

	private void awaitCurrentQueuesTermination() throws InterruptedException
	{
		for (PausableThreadPoolExecutor executor : mExecutors.values())
		{
			((InternalDataExecutor)executor).awaitCurrentExecutionsTermination();
		}
	}


	@Override
	public Void call() throws Exception
	{
		// Runs on the system thread and pauses only if the full pause is still active. Its
		// afterExecute then sees mFullPause and leaves data queues paused.
		synchronized (mPauseLock)
		{
			// Pausing from the system thread itself means the queue stops only after this marker
			// task has passed the wait for data tasks.
			if (mFullPause)
			{
				mSystemExecutor.pause();
			}
		}
		return null;
	}	
	
	@Override
	public void shutdown(boolean pForce)
	{
		// Data queues are shut down before the system queue.
		for (ExecutorService executor : mExecutors.values())
		{
			if (pForce)
			{
				executor.shutdownNow();
			}
			else
			{
				executor.shutdown();
			}
		}

		if (pForce)
		{
			mSystemExecutor.shutdownNow();
		}
		else
		{
			mSystemExecutor.shutdown();
		}
	}

	@Override
	public boolean awaitTermination(long pTimeout, TimeUnit pUnit) throws InterruptedException
	{
		// Each executor gets the full timeout in turn, so the total wait can reach the timeout
		// times the number of queues plus one. The first timeout returns false and leaves any
		// later executors unchecked.
		for (ExecutorService executor : mExecutors.values())
		{
			if (!executor.awaitTermination(pTimeout, pUnit))
			{
				if (!executor.isShutdown()) // if not the execution service will stay opened => possible memory leak.
				{
					executor.shutdownNow();
				}
				return false;
			}
		}
		if (!mSystemExecutor.awaitTermination(pTimeout, pUnit))
		{
			if (!mSystemExecutor.isShutdown()) // if not the execution service will stay opened => possible memory leak.
			{
				mSystemExecutor.shutdownNow();
			}
			return false;
		}
		return true;
	}

	/**
	 * @see com.drarara.platform.engine.core.IJobQueueCluster#getManagedParts(java.lang.String, com.drarara.platform.management.monitoring.IJobCallbackAction, java.util.Map)
	 */
	@Override
	public Collection<IManagedEnginePart> getManagedParts(String pParentName, IJobCallbackAction pAction, Map<Class<?>, Object> pAdaptable)
	{
		UUID paramJobInstanceId;
		Collection<IManagedEnginePart> res = new ArrayList<IManagedEnginePart>();
		for (String name: mExecutors.keySet())
		{
			InternalDataExecutor exec = mExecutors.get(name);
			paramJobInstanceId = null;
			if (!exec.getCurrentTasks().isEmpty())
			{
				// With one worker thread per queue, the map normally holds at most the one task
				// that is running.
				paramJobInstanceId = exec.getCurrentTasks().keySet().iterator().next();
			}
			res.add(new ManagedEnginePartImpl(name, pParentName, exec.isPaused(), exec.getCurrentQueued(), exec.getCurrentRunnings(), pAction, pAdaptable, paramJobInstanceId));
			
		}
		// The system queue is always listed last, without a job instance id.
		res.add(new ManagedEnginePartImpl("SEM_SYS_QUEUE", pParentName, mSystemExecutor.isPaused(), mSystemExecutor.getCurrentQueued(), mSystemExecutor.getCurrentRunnings(), pAction, pAdaptable, null));
			
		return res;
	}

	/**
	 * @see com.drarara.platform.engine.core.IJobQueueCluster#registerQueue(java.lang.String)
	 */
	@Override
	public void registerQueue(String pQueueName)
	{
		if (!mExecutors.containsKey(pQueueName))
		{
			InternalDataExecutor newExecutor = createExecutionQueue();
			synchronized (mPauseLock)
			{
				// The executor is paused before it is published, so it is never visible unpaused
				// while system work is pending.
				if (mHasToPauseNewQueue || mFullPause)
				{
					newExecutor.pause();
				}
				mExecutors.putIfAbsent(pQueueName, newExecutor);
			}
		}
	}

	/**
	 * @see com.drarara.platform.engine.core.IJobQueueCluster#getQueueNames()
	 */
	@Override
	public Set<String> getQueueNames()
	{
		// This is the live key view of the map, so later registrations show up in it.
		return mExecutors.keySet();
	}

	@Override
	public void unregisterQueue(String pQueueName) 
	{
		// For an unknown name, remove returns null and this line throws NullPointerException.
		mExecutors.remove(pQueueName).shutdown();

	}

	
	@Override
	public boolean suspendJob(UUID pJobInstanceId)
	{
		// Only running tasks are found here, because entries are added in beforeExecute; queued
		// tasks are not searched.
		for (InternalDataExecutor dataExecutor : mExecutors.values())
		{
			EngineFutureTask task = (EngineFutureTask)dataExecutor.getCurrentTasks().get(pJobInstanceId);
			if (task != null)
			{
				task.getCallable().getExecutionContext().cancelJob();
				return true;
			}
		}
		return false;
	}



	/**
	 * @see com.drarara.platform.engine.core.IJobQueueCluster#suspendJob(java.lang.String, java.util.UUID)
	 */
	@Override
	public boolean suspendJob(String queueName, UUID jobInstanceId)
	{
		Preconditions.checkNotNull(queueName);
		Preconditions.checkNotNull(jobInstanceId);
		// Throws NullPointerException with this message when the queue name is not registered.
		InternalDataExecutor executor = Preconditions.checkNotNull(mExecutors.get(queueName), "No executor found for queue "+queueName);
		EngineFutureTask task = (EngineFutureTask)executor.getCurrentTasks().get(jobInstanceId);
		if (task != null)
		{
			task.getCallable().getExecutionContext().cancelJob();
			return true;
		}
		return false;
	}

}
