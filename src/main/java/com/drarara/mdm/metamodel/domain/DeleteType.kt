/*
 * Offers two deletion modes, a soft delete and a hard delete.
 */
package com.drarara.mdm.metamodel.domain

enum class DeleteType {
    SOFT_DELETE, HARD_DELETE
}
