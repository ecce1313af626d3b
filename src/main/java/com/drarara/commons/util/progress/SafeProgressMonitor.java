/*
 * Passes every progress call to the wrapped monitor, or to a silent LazySemProgressMonitor when
 * none is given. Each call except getLocale goes through safely, so a RuntimeException from the
 * monitor is logged and the job goes on. isCanceled answers false when the monitor fails, and done
 * reaches the monitor at most once.
 */
package com.drarara.commons.util.progress;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shields a job from its monitor: a null monitor is replaced by a silent one, and a failure of the
 * monitor itself is logged instead of breaking the job. {@link #done()} reaches the monitor once.
 */
public class SafeProgressMonitor implements ISemProgressMonitor {

    private static final Logger LOGGER = LoggerFactory.getLogger(SafeProgressMonitor.class);

    private final ISemProgressMonitor delegate;
    /**
     * Set by the first done call; because done is synchronized, a second call, even from another
     * thread, finds it true and skips the monitor.
     */
    private boolean done;

    public SafeProgressMonitor(final ISemProgressMonitor pDelegate) {
        this.delegate = pDelegate == null ? new LazySemProgressMonitor() : pDelegate;
    }

    private void safely(final Runnable pCall) {
        try {
            pCall.run();
        } catch (final RuntimeException e) {
            // Only RuntimeException is caught; an Error from the monitor still reaches the job.
            LOGGER.warn("Progress monitor failure ignored", e);
        }
    }

    @Override
    public void beginJob(final String pName, final int pTotalWork) {
        safely(() -> delegate.beginJob(pName, pTotalWork));
    }

    @Override
    public void setJobName(final String pName) {
        safely(() -> delegate.setJobName(pName));
    }

    @Override
    public void task(final String pName) {
        safely(() -> delegate.task(pName));
    }

    @Override
    public void worked(final int pWork) {
        safely(() -> delegate.worked(pWork));
    }

    @Override
    public synchronized void done() {
        if (!done) {
            done = true;
            safely(delegate::done);
        }
    }

    @Override
    public boolean isCanceled() {
        try {
            return delegate.isCanceled();
        } catch (final RuntimeException e) {
            LOGGER.warn("Progress monitor failure ignored", e);
            // With a failing monitor the job is treated as not canceled, so it runs to its end.
            return false;
        }
    }

    @Override
    public Locale getLocale() {
        final Locale locale = delegate.getLocale();
        // A monitor without a locale gets the JVM default, so callers never see null.
        return locale == null ? Locale.getDefault() : locale;
    }
}
