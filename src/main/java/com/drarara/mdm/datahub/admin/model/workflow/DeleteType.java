/*
 * Hard or soft deletion mode, held in Automation's deleteType field.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum DeleteType {
    HARD_DELETE, SOFT_DELETE;
}
