/*
 * Maps the status strings stored for an integration load and its batch to LoadStatus values. A
 * finished load takes its status from the batch status, and any unrecognised string raises a
 * RuntimeException.
 */
package com.drarara.mdm.datahub.services.load.impl;

import com.drarara.mdm.core.domain.LoadStatus;

import javax.annotation.Nullable;

public class LoadStatusDbUtils {

    /**
     * ibStatus is ignored when ilStatus is CANCELED or RUNNING. For FINISHED with a null ibStatus,
     * the switch in createFromBatchStatus throws NullPointerException, as a null ilStatus does
     * here.
     */
    public static LoadStatus createFromDbStatuses(String ilStatus, @Nullable String ibStatus) {
        switch (ilStatus) {
            case "CANCELED":
                return LoadStatus.CANCELED;
            case "RUNNING":
                return LoadStatus.RUNNING;
            case "FINISHED":
                return createFromBatchStatus(ibStatus);
            default:
                throw new RuntimeException("Unexpected integration load status " + ilStatus);
        }
    }

    public static LoadStatus createFromBatchStatus(String ibStatus) {
        switch (ibStatus) {
            case "DONE":
                return LoadStatus.DONE;
            case "ERROR":
                return LoadStatus.ERROR;
            case "PENDING":
                return LoadStatus.PENDING;
            // A batch-level RUNNING maps to PROCESSING, whereas a load-level RUNNING maps to
            // RUNNING.
            case "RUNNING":
                return LoadStatus.PROCESSING;
            case "STOPPED":
                return LoadStatus.STOPPED;
            case "WARNING":
                return LoadStatus.WARNING;
            case "SCHEDULED":
                return LoadStatus.SCHEDULED;
            case "SUSPENDED":
                return LoadStatus.SUSPENDED;
            default:
                throw new RuntimeException("Unexpected integration batch status " + ibStatus);
        }
    }


}
