/*
 * Unit applied to RetentionPolicy's retentionDuration, ranging from hours to years.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum RetentionTimeUnit {
    DAYS,
    HOURS,
    MONTHS,
    WEEKS,
    YEARS;
}
