package com.drarara.mdm.platform.license;

/**
 * State of the last synchronisation of the licence key with the licence server.
 */
public enum SyncStatus {
    SYNCING,
    DONE,
    ERROR
}
