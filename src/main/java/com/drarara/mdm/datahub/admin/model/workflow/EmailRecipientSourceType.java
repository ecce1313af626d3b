/*
 * Kinds of recipient source, held in EmailRecipientSource's sourceType field.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public enum EmailRecipientSourceType {
    SEMQL_EMAILS,
    SEMQL_USERNAMES,
    USERS_FROM_ROLE,
    WORKFLOW_ADMINS;

}
