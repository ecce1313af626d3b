/*
 * Declares four automation kinds: submit, email, data modification and enricher calls.
 */
package com.drarara.mdm.metamodel.domain_01_003

enum class AutomationType {
    SUBMIT,
    EMAIL,
    MODIFY_DATA,
    CALL_ENRICHER
}
