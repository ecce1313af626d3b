/*
 * Three modes for showing a record count: always, never, on demand.
 */
package com.drarara.mdm.datahub.admin.model;

public enum DisplayRecordCount {
    ALWAYS,
    NEVER,
    ON_DEMAND,
}
