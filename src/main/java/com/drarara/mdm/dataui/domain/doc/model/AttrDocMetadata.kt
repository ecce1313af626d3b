/*
 * Holds per-attribute documentation settings: a required expertise level and display group. The
 * rest default to no parent, not repairable, not visible in diagrams and no view types.
 */
package com.drarara.mdm.dataui.domain.doc.model

import com.drarara.mdm.core.domain.DataAccessViewType

/**
 * Documentation metadata of an attribute.
 */
data class AttrDocMetadata(
    val expertiseLevel: ExpertiseLevel,
    val group: Group,
    val parent: String? = null,
    val repairable: Boolean = false,
    val visibleInDiagram: Boolean = false,
    val viewTypes: List<DataAccessViewType> = listOf()
) {
    /**
     * Values run from 1 to 5, rising from NORMAL to INTERNAL.
     */
    enum class ExpertiseLevel(val value: Int) {
        NORMAL(1),
        ADVANCED(2),
        EXPERT(3),
        HIDDEN(4),
        INTERNAL(5)
    }

    enum class Group {
        USER_ATTRIBUTES,
        USER_MANY_ATTRIBUTES,
        AUDITING,
        DUPLICATE_MANAGEMENT,
        LINEAGE_ATTRIBUTES,
        LINEAGE_MANY_ATTRIBUTES,
        OTHERS
    }
}
