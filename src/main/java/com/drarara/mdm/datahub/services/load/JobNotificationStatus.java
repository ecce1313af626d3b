package com.drarara.mdm.datahub.services.load;

/**
 * State of the job notifications of an integration batch, as stored in the batch's NOTIF_STATUS
 * column (same values as the repository's {@code NotificationStatus}).
 */
public enum JobNotificationStatus {
    NONE,
    PENDING,
    DONE,
    ERROR
}
