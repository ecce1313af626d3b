/*
 * Stands in as a progress monitor that ignores every report and never cancels, so a job given it
 * runs to the end. It only carries the locale for the job's messages.
 */
package com.drarara.commons.util.progress;

import java.util.Locale;

/**
 * A monitor that reports nowhere and is never canceled, for callers that follow no progress.
 */
public class LazySemProgressMonitor implements ISemProgressMonitor {

    private final Locale locale;

    /**
     * Takes the JVM default locale at construction time.
     */
    public LazySemProgressMonitor() {
        this(Locale.getDefault());
    }

    public LazySemProgressMonitor(final Locale pLocale) {
        this.locale = pLocale;
    }

    @Override
    public void beginJob(final String pName, final int pTotalWork) {
    }

    @Override
    public void setJobName(final String pName) {
    }

    @Override
    public void task(final String pName) {
    }

    @Override
    public void worked(final int pWork) {
    }

    @Override
    public void done() {
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }
}
