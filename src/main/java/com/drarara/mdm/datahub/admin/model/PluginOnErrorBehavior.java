/*
 * Three error choices; PluginEnricher and PluginValidator both default to FAIL_JOB.
 */
package com.drarara.mdm.datahub.admin.model;

public enum PluginOnErrorBehavior {
    FAIL_JOB,
    SKIP_RECORDS,
    SKIP_TASK
}
