/*
 * A failed validation constraint either blocks, is skipped, or warns.
 */
package com.drarara.mdm.metamodel.domain

enum class ValidationConstraintBehavior {
    BLOCK, SKIP, WARN
}
