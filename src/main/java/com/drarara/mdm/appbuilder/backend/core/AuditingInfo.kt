/*
 * Records who created and last modified an object and when. Creation fills both pairs with one
 * user, and updates replace only the last-modified pair.
 */
package com.drarara.mdm.appbuilder.backend.core

import java.util.Date

data class AuditingInfo internal constructor(
    val createdBy: Username,
    val createdDate: Date,
    val lastModifiedBy: Username,
    val lastModifiedDate: Date
) {

    fun forUpdate(updator: Username) =
        this.copy(
            lastModifiedBy = updator,
            lastModifiedDate = Date(),
        )


    companion object {
        fun forCreate(creator: Username): AuditingInfo {
            // One Date is shared, so the created and last-modified times start exactly equal.
            val creationDateTime = Date()
            return AuditingInfo(
                createdBy = creator,
                createdDate = creationDateTime,
                lastModifiedBy = creator,
                lastModifiedDate = creationDateTime
            )
        }
    }


}
