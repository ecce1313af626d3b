/*
 * Four sources for email recipients: SemQL emails or usernames, role users, or workflow admins.
 */
package com.drarara.mdm.metamodel.domain_01_008

enum class EmailRecipientSourceType {

    SEMQL_EMAILS,
    SEMQL_USERNAMES,
    USERS_FROM_ROLE,
    WORKFLOW_ADMINS
}
