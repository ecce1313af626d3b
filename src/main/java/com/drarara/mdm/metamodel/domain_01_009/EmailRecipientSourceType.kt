/*
 * Declares four email recipient source kinds as enum constants.
 */
package com.drarara.mdm.metamodel.domain_01_009

enum class EmailRecipientSourceType {
    SEMQL_EMAILS,
    SEMQL_USERNAMES,
    USERS_FROM_ROLE,
    WORKFLOW_ADMINS,
}
