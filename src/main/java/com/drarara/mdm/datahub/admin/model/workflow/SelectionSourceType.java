/*
 * Record source kind used by DataRecordOutput and StartupContext.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum SelectionSourceType {
    AUTHORING_DATA_WITH_ERRORS,
    GOLDEN_DATA,
    GOLDEN_DATA_WITH_ERRORS;
}
