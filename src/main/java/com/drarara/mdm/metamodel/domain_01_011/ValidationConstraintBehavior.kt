/*
 * Lists three constraint behaviors: BLOCK, SKIP and WARN, at ordinals zero to two.
 */
package com.drarara.mdm.metamodel.domain_01_011

enum class ValidationConstraintBehavior {
    BLOCK,
    SKIP,
    WARN
}
