package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    override val name: String = "",
    override val label: String = orDefault(labelify(name), ""),
) : VersionedModelObject(), Labeled {

    /**
     * Not serialized, so this is empty after deserialization.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("ParallelBlock")
    data class ParallelBlock(
        override val name: String = "",
        val position: Point = Point(),
        override val label: String = orDefault(labelify(name), ""),
        val branches: List<Branch> = emptyList(),
        val transition: ParallelBlockTransition = ParallelBlockTransition(),
    ) : Step(), Labeled {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Map of Branchs with their [key][Branch.getName] as key
         */
        @Transient
        private val branchesByKey: Map<String, Branch> = branches.associateBy { it.name }

        fun withNewBranchesItem(type: String, name: String): ParallelBlock {
            // Branch names must stay unique, since branchesByKey keeps only one entry per name; a
            // duplicate throws IllegalStateException.
            check(branches.none { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            // Only this type string is accepted; any other throws.
            if (type == "WorkflowDefinition.Branch") {
                // copy() runs the constructor, so the transient computed values start empty again
                // and must be carried over by hand; branchesByKey is rebuilt from the new list.
                return copy(branches = branches + Branch(name)).also {
                    it._externalComputedValues = _externalComputedValues
                    it._internalComputedValues = _internalComputedValues
                }
            } else {
                error("$type: unexpected type for branches")
            }
        }

        // A name that is not present gives an equal copy rather than an error.
        fun withoutBranchesItem(name: String): ParallelBlock {
            return copy(branches = branches.filterNot { it.name == name }).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
        }

        /**
         * Returns a [Branch] with a given [name],
         * or null if no such [Branch] is present
         *
         * @param name The [name][Branch.getName] of the [Branch] to look for
         */
        fun getBranchesItem(name: String) = branchesByKey[name]
    }
}
