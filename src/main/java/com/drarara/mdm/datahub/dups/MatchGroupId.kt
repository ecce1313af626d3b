/*
 * Wraps a Long id in a value type; the private constructor forces creation through the factories,
 * and the nullable factory maps null to null.
 */
package com.drarara.mdm.datahub.dups

data class MatchGroupId private constructor(val internalId: Long) {
    companion object {
        @JvmStatic
        fun fromInternalId(internalId: Long) = MatchGroupId(internalId)

        @JvmStatic
        fun fromNullableInternalId(internalId: Long?) = internalId?.let { MatchGroupId.fromInternalId(it) }
    }

    override fun toString() = "MatchGroupId[$internalId]"
}
