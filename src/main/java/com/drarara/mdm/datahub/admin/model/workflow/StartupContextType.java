package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * How a workflow starts, stored in StartupContext's contextType field.
 */
public enum StartupContextType {
    START_FROM_NOTHING,
    START_FROM_PARENT,
    START_FROM_SELECTION,
    START_ON_JOB_COMPLETION;
}
