/*
 * Two values, KEEP_DATA and REVERT_DATA, with no fields or methods.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum OnTransitionBehavior {
    KEEP_DATA,
    REVERT_DATA;
}
