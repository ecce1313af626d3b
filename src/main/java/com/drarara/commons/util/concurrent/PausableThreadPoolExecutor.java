/*
 * Extends the JDK thread pool so that workers can be held back between tasks. pause() sets a flag
 * under a lock, and each worker checks that flag in beforeExecute and waits on a condition until
 * resume() clears it and signals. A counter is raised after that wait and lowered in afterExecute,
 * so it counts only tasks that are really running and not those held at the gate or still queued.
 */
package com.drarara.commons.util.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A thread pool that can be paused: while paused, tasks already running go on, and no new task
 * starts until {@link #resume()}.
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor {

    private final ReentrantLock pauseLock = new ReentrantLock();
    private final Condition unpaused = pauseLock.newCondition();
    /**
     * Kept apart from the pool's own counts because it is raised only after the pause gate and
     * lowered in afterExecute, which the pool calls even when the task throws.
     */
    private final AtomicInteger runnings = new AtomicInteger();
    /**
     * Read and written only while pauseLock is held, which is why it needs no volatile.
     */
    private boolean paused;

    public PausableThreadPoolExecutor(final int pCorePoolSize, final int pMaximumPoolSize, final long pKeepAliveTime,
            final TimeUnit pUnit, final BlockingQueue<Runnable> pWorkQueue) {
        super(pCorePoolSize, pMaximumPoolSize, pKeepAliveTime, pUnit, pWorkQueue);
    }

    @Override
    protected void beforeExecute(final Thread pThread, final Runnable pRunnable) {
        super.beforeExecute(pThread, pRunnable);
        pauseLock.lock();
        try {
            // A loop rather than an if, so that a spurious wakeup, or a pause set again before
            // this worker wakes, sends it back to waiting.
            while (paused) {
                unpaused.await();
            }
        } catch (final InterruptedException e) {
            // An interrupt ends the wait; the flag is set again on the worker thread so the task
            // and the pool can still see it.
            pThread.interrupt();
        } finally {
            pauseLock.unlock();
        }
        // Counted after the gate, so a worker parked while paused does not show as running.
        runnings.incrementAndGet();
    }

    @Override
    protected void afterExecute(final Runnable pRunnable, final Throwable pThrowable) {
        runnings.decrementAndGet();
        super.afterExecute(pRunnable, pThrowable);
    }

    public void pause() {
        pauseLock.lock();
        try {
            paused = true;
        } finally {
            pauseLock.unlock();
        }
    }

    public void resume() {
        pauseLock.lock();
        try {
            paused = false;
            // signalAll and not signal, since every worker blocked in beforeExecute has to wake
            // and start its task.
            unpaused.signalAll();
        } finally {
            pauseLock.unlock();
        }
    }

    public boolean isPaused() {
        pauseLock.lock();
        try {
            return paused;
        } finally {
            pauseLock.unlock();
        }
    }

    /** The number of tasks waiting in the queue. */
    public int getCurrentQueued() {
        return getQueue().size();
    }

    /** The number of tasks between their start and their end. */
    public int getCurrentRunnings() {
        return runnings.get();
    }
}
