/*
 * Four recipient source kinds for email, fixed as enum constants.
 */
package com.drarara.mdm.metamodel.domain_01_010

enum class EmailRecipientSourceType { SEMQL_EMAILS, SEMQL_USERNAMES, USERS_FROM_ROLE, WORKFLOW_ADMINS }
