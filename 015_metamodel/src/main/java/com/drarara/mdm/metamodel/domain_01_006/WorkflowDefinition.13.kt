package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
    override val label: String = orDefault(labelify(name), ""),
) : VersionedModelObject() {

    @Serializable
    @SerialName("ParallelBlock")
    data class ParallelBlock(
        override val name: String = "",
        override val position: Point = Point(),
        val label: String = orDefault(labelify(name), ""),
        val branches: List<Branch> = emptyList(),
        val transition: ParallelBlockTransition = ParallelBlockTransition(),
    ) : Step() {

        /**
         * Regenerated on every construction, so copy() and deserialization produce a new id. Being
         * outside the constructor, it takes no part in equals or hashCode.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Captures the field values at construction, so each with...() copy rebuilds it from the
         * new values.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "branches" to ModelObjectMetadata.Field.ObjectCollection(
                "branches",
                "name",
                types = listOf("WorkflowDefinition.Branch"),
                value = branches,
            ),
            "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition),
        )

        /**
         * Drops every branch with this name, including duplicates. An unknown name yields an equal
         * copy.
         */
        fun withoutBranchesItem(name: String): ParallelBlock = copy(branches = branches.filter { it.name != name })

        // Branches indexed by name for lookup.
        @Transient
        private val branchesByKey: Map<String, Branch> = branches.associateBy { it.name }

        /**
         * With duplicate branch names, associateBy keeps the last one. Returns null for an unknown
         * name.
         */
        fun getBranchesItem(name: String): Branch? = branchesByKey[name]

        fun withTransition(transition: ParallelBlockTransition): ParallelBlock = copy(transition = transition)
    }
}
