/*
 * Enumerates five automation kinds, from submitting and emailing to database procedure calls.
 */
package com.drarara.mdm.metamodel.domain

enum class AutomationType {
    SUBMIT, EMAIL, DELETE, SET_WORKFLOW_METADATA, CALL_DATABASE_PROCEDURE
}
