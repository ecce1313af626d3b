package com.drarara.commons.util.progress;

import java.util.Locale;

/**
 * Receives the progress of a long job and tells it whether it was canceled. A job calls
 * {@link #beginJob} once, then {@link #task} and {@link #worked} as it goes, and {@link #done} at
 * the end.
 */
public interface ISemProgressMonitor {

    /** Work amount of a job whose size is not known. */
    int UNKNOWN = -1;

    void beginJob(String pName, int pTotalWork);

    void setJobName(String pName);

    void task(String pName);

    void worked(int pWork);

    void done();

    boolean isCanceled();

    /** The locale in which the job's messages are written. */
    Locale getLocale();
}
