/*
 * Tells which EmailRecipientSource field applies: semQLExpression for both SEMQL kinds, role for
 * USERS_FROM_ROLE.
 */
package com.drarara.mdm.runtime.model.logical.workflow

enum class EmailRecipientSourceType {
	SEMQL_EMAILS, SEMQL_USERNAMES, USERS_FROM_ROLE, WORKFLOW_ADMINS;
}
