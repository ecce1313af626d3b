/*
 * Lists two deletion modes, SOFT_DELETE and HARD_DELETE, each carrying no extra data.
 */
package com.drarara.mdm.metamodel.domain_01_012

enum class DeleteType {
    SOFT_DELETE,
    HARD_DELETE
}
