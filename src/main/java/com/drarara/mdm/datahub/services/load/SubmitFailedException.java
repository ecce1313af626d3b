/*
 * Builds the exceptions thrown when a load cannot be submitted. Each static factory picks a
 * SubmitErrorType and prefixes its message with the load, job and user, so callers can branch on
 * getErrorType and read the detail in the message. Several factories share one type, so the type
 * gives only the category. Of the factories, only submitFailedUnexpectedly passes a cause.
 */
package com.drarara.mdm.datahub.services.load;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * A load could not be submitted. {@link #getErrorType()} tells why.
 */
public class SubmitFailedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Categories returned by getErrorType. UNKNOWN_LOAD_ID also covers a load with no data
     * location, and LOAD_NOT_RUNNING also covers a load that was already submitted.
     */
    public enum SubmitErrorType {
        UNKNOWN_LOAD_ID,
        LOAD_NOT_RUNNING,
        LOAD_NOT_SUBMITTABLE,
        UNKNOWN_JOB,
        DATA_LOCATION_NOT_READY,
        OTHER
    }

    private final SubmitErrorType errorType;

    /**
     * Protected, so instances come from the factories below or from subclasses. The cause may be
     * null.
     */
    protected SubmitFailedException(final SubmitErrorType errorType, final String message, @Nullable final Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
    }

    public SubmitErrorType getErrorType() {
        return errorType;
    }

    /**
     * Each factory appends its detail after this prefix, using the toString of every argument:
     * "Cannot submit load <id> with job <job> for user <user>: <detail>".
     */
    private static String prefix(final LoadId loadId, final IntegrationJobName jobName, final String username) {
        return "Cannot submit load " + loadId + " with job " + jobName + " for user " + username + ": ";
    }

    public static SubmitFailedException unknownLoad(final LoadId loadId, final IntegrationJobName jobName, final String username) {
        return new SubmitFailedException(SubmitErrorType.UNKNOWN_LOAD_ID, prefix(loadId, jobName, username) + "unknown load ID", null);
    }

    public static SubmitFailedException loadNotSubmittable(final LoadId loadId, final IntegrationJobName jobName, final String username,
                                                           final LoadType loadType) {
        return new SubmitFailedException(SubmitErrorType.LOAD_NOT_SUBMITTABLE,
                prefix(loadId, jobName, username) + "a load of type " + loadType + " cannot be submitted", null);
    }

    /**
     * The status is nullable, and string concatenation then prints it as "null".
     */
    public static SubmitFailedException loadIsNotRunning(final LoadId loadId, final IntegrationJobName jobName, final String username,
                                                         @Nullable final LoadStatus loadStatus) {
        return new SubmitFailedException(SubmitErrorType.LOAD_NOT_RUNNING,
                prefix(loadId, jobName, username) + "the load is not running (status " + loadStatus + ")", null);
    }

    /**
     * Shares LOAD_NOT_RUNNING with loadIsNotRunning, so only the message tells the two cases
     * apart.
     */
    public static SubmitFailedException loadAlreadySubmitted(final LoadId loadId, final IntegrationJobName jobName, final String username) {
        return new SubmitFailedException(SubmitErrorType.LOAD_NOT_RUNNING,
                prefix(loadId, jobName, username) + "the load was already submitted", null);
    }

    public static SubmitFailedException dataLocationNotReady(final LoadId loadId, final IntegrationJobName jobName, final String username,
                                                             final DataLocationName dataLocationName, final DataLocationStatus status) {
        return new SubmitFailedException(SubmitErrorType.DATA_LOCATION_NOT_READY,
                prefix(loadId, jobName, username) + "data location " + dataLocationName + " is not ready (status " + status + ")", null);
    }

    /**
     * Reported as UNKNOWN_LOAD_ID rather than DATA_LOCATION_NOT_READY.
     */
    public static SubmitFailedException cannotFindDataLocationForLoad(final LoadId loadId, final IntegrationJobName jobName,
                                                                      final String username) {
        return new SubmitFailedException(SubmitErrorType.UNKNOWN_LOAD_ID,
                prefix(loadId, jobName, username) + "no data location found for the load", null);
    }

    /**
     * The message lists the deployed jobs through the set's toString, so their order follows the
     * set passed in.
     */
    public static SubmitFailedException submitFailedUnknownJob(final LoadId loadId, final IntegrationJobName jobName, final String username,
                                                               final Set<IntegrationJobName> deployedJobs) {
        return new SubmitFailedException(SubmitErrorType.UNKNOWN_JOB,
                prefix(loadId, jobName, username) + "unknown job, the deployed integration jobs are " + deployedJobs, null);
    }

    public static SubmitFailedException submitFailedUnexpectedly(final LoadId loadId, final IntegrationJobName jobName, final String username,
                                                                 final Throwable cause) {
        // The detail is the cause's message, which prints as "null" when the cause has none. The
        // cause itself is kept for its stack trace.
        return new SubmitFailedException(SubmitErrorType.OTHER, prefix(loadId, jobName, username) + cause.getMessage(), cause);
    }
}
