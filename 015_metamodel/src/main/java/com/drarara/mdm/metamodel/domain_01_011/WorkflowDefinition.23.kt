package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@SerialName("WorkflowDefinition")
@Serializable
class WorkflowDefinition(
    val name: String = "",
    override val label: String = name.labelify().orDefault(""),
) : VersionedModelObject(), Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * A step holding a list of branches, with helpers that add, remove and
     * look up a branch by name.
     */
    @SerialName("ParallelBlock")
    @Serializable
    data class ParallelBlock(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        val branches: List<Branch> = emptyList(),
        val transition: ParallelBlockTransition = ParallelBlockTransition(),
    ) : Step(), Labeled {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Built once per instance from the branches passed in; every add or remove returns a copy
        // that rebuilds it. Not serialized, so it is recomputed after decoding.
        @Transient
        private val branchesByKey: Map<String, Branch> = branches.associateBy { it.name }

        fun withNewBranchesItem(type: String, name: String): ParallelBlock {
            // Keeps branch names unique so lookup by name finds exactly one branch.
            if (branches.firstOrNull { it.name == name } != null) error("Object with key 'name' already exists in this collection")
            val item = when (type) {
                "WorkflowDefinition.Branch" -> Branch(name)
                else -> error("$type: unexpected type for branches")
            }
            // copy() rebuilds only constructor properties, so the private computed-value fields
            // would reset to empty on the new instance unless carried over here.
            return copy(branches = branches + item).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }
        }

        // A missing name is not an error and yields a copy with the same branches.
        fun withoutBranchesItem(name: String): ParallelBlock {
            return copy(branches = branches.filter { it.name != name }).also {
                it._internalComputedValues = this._internalComputedValues
                it._externalComputedValues = this._externalComputedValues
            }
        }

        fun getBranchesItem(name: String): Branch? = branchesByKey[name]

    }
}
