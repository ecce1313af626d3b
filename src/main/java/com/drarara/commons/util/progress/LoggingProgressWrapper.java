/*
 * Decorates another monitor. Job and task names go to the log at info level before the call is
 * passed on. Work amounts, done, cancellation and the locale are passed on unlogged.
 */
package com.drarara.commons.util.progress;

import java.util.Locale;

import org.slf4j.Logger;

/**
 * Passes progress to a monitor and writes the job and task names to a log.
 */
public class LoggingProgressWrapper implements ISemProgressMonitor {

    private final ISemProgressMonitor delegate;
    private final Logger logger;

    public LoggingProgressWrapper(final ISemProgressMonitor pDelegate, final Logger pLogger) {
        this.delegate = pDelegate;
        this.logger = pLogger;
    }

    @Override
    public void beginJob(final String pName, final int pTotalWork) {
        // The name is passed as an argument, not as the message pattern, so braces in it print as
        // they are.
        logger.info("{}", pName);
        delegate.beginJob(pName, pTotalWork);
    }

    @Override
    public void setJobName(final String pName) {
        logger.info("{}", pName);
        delegate.setJobName(pName);
    }

    @Override
    public void task(final String pName) {
        logger.info("{}", pName);
        delegate.task(pName);
    }

    @Override
    public void worked(final int pWork) {
        delegate.worked(pWork);
    }

    @Override
    public void done() {
        delegate.done();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public Locale getLocale() {
        return delegate.getLocale();
    }
}
