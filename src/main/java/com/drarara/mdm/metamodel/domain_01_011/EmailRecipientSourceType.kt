/*
 * Four constants, each naming one source of email recipients.
 */
package com.drarara.mdm.metamodel.domain_01_011

enum class EmailRecipientSourceType {
    SEMQL_EMAILS,
    SEMQL_USERNAMES,
    USERS_FROM_ROLE,
    WORKFLOW_ADMINS
}
