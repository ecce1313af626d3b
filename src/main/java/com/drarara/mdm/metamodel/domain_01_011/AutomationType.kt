/*
 * Closed set of five automation kinds, one constant per kind.
 */
package com.drarara.mdm.metamodel.domain_01_011

enum class AutomationType {
    SUBMIT,
    EMAIL,
    DELETE,
    SET_WORKFLOW_METADATA,
    CALL_DATABASE_PROCEDURE
}
