/*
 * Two-constant enum choosing between soft and hard deletion.
 */
package com.drarara.mdm.metamodel.domain_01_011

enum class DeleteType {
    SOFT_DELETE,
    HARD_DELETE
}
