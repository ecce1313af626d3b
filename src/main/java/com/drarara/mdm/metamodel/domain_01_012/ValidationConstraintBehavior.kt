/*
 * Three behaviors for a validation constraint: block, skip or warn.
 */
package com.drarara.mdm.metamodel.domain_01_012

enum class ValidationConstraintBehavior {
    BLOCK,
    SKIP,
    WARN
}
