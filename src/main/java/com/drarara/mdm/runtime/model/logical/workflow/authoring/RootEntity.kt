/*
 * A top-level DataScope entry that pairs an entity tree with its cardinality, display card and
 * SemQL alias.
 */
package com.drarara.mdm.runtime.model.logical.workflow.authoring

import com.drarara.mdm.runtime.model.logical.DisplayCard

data class RootEntity(
        val cardinality: RecordCardinality,
        val semQLAlias: String = "",
        val entityDefinition: EntityDefinition,
        val displayCard: DisplayCard
)
