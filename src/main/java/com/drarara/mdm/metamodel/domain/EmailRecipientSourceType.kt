/*
 * Names four sources of email recipients, including role users and workflow admins.
 */
package com.drarara.mdm.metamodel.domain

enum class EmailRecipientSourceType {
    SEMQL_EMAILS, SEMQL_USERNAMES, USERS_FROM_ROLE, WORKFLOW_ADMINS
}
