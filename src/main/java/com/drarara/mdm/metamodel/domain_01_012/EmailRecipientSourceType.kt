/*
 * Lists four recipient source types, two of them named as SEMQL-based.
 */
package com.drarara.mdm.metamodel.domain_01_012

enum class EmailRecipientSourceType {
    SEMQL_EMAILS,
    SEMQL_USERNAMES,
    USERS_FROM_ROLE,
    WORKFLOW_ADMINS
}
