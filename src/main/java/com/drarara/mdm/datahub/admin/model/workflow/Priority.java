/*
 * Levels for StartEvent's defaultPriority; ordinal order does not follow severity.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum Priority {
    CRITICAL,
    HIGH,
    LOW,
    NORMAL;
}
