/*
 * Lists five automation kinds; reordering them changes each constant's ordinal value.
 */
package com.drarara.mdm.metamodel.domain_01_012

enum class AutomationType {
    SUBMIT,
    EMAIL,
    DELETE,
    SET_WORKFLOW_METADATA,
    CALL_DATABASE_PROCEDURE;
}
