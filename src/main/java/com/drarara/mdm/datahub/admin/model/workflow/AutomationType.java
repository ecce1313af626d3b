/*
 * Kinds of action an Automation task performs, stored in its type field.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum AutomationType {
    DELETE,
    EMAIL,
    SET_WORKFLOW_METADATA,
    CALL_DATABASE_PROCEDURE,
    SUBMIT;
}
