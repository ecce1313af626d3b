package com.drarara.commons.util.progress;

import java.util.Locale;

/**
 * Runs a sub-job inside a parent job: the sub-job's whole work, whatever amount it begins with,
 * counts as the given number of the parent's work units. Its job and task names are passed to the
 * parent as task names, and it is canceled when the parent is.
 */
public class SemSubProgressMonitor implements ISemProgressMonitor {

    private final ISemProgressMonitor parent;
    private final int parentTicks;
    private int totalWork = UNKNOWN;
    private double worked;
    private int reportedTicks;

    /** A sub-job that uses none of the parent's work units. */
    public SemSubProgressMonitor(final ISemProgressMonitor pParent) {
        this(pParent, 0);
    }

    public SemSubProgressMonitor(final ISemProgressMonitor pParent, final int pParentTicks) {
        this.parent = pParent;
        this.parentTicks = pParentTicks;
    }

    @Override
    public void beginJob(final String pName, final int pTotalWork) {
        this.totalWork = pTotalWork;
        this.worked = 0;
        if (pName != null) {
            parent.task(pName);
        }
    }

    @Override
    public void setJobName(final String pName) {
        parent.task(pName);
    }

    @Override
    public void task(final String pName) {
        parent.task(pName);
    }

    @Override
    public void worked(final int pWork) {
        if (totalWork <= 0) {
            return;
        }
        worked = Math.min(totalWork, worked + pWork);
        reportTicks((int) (parentTicks * worked / totalWork));
    }

    private void reportTicks(final int pTicks) {
        if (pTicks > reportedTicks) {
            parent.worked(pTicks - reportedTicks);
            reportedTicks = pTicks;
        }
    }

    @Override
    public void done() {
        reportTicks(parentTicks);
    }

    @Override
    public boolean isCanceled() {
        return parent.isCanceled();
    }

    @Override
    public Locale getLocale() {
        return parent.getLocale();
    }
}
