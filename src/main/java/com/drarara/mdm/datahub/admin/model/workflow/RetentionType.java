/*
 * Retention mode that RetentionPolicy stores alongside its duration and time unit.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum RetentionType {
    FOREVER,
    NO_RETENTION,
    PERIOD;
}
