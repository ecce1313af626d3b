/*
 * Declares five lowercase constants naming collection formats; nothing else.
 */
package com.drarara.mdm.api.rest.doc.openapi

enum class CollectionFormat {
    csv, ssv, tsv, pipes, multi
}
