package com.drarara.mdm.metamodel.domain_01_010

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
        val name: String,
        override val label: String
) : VersionedModelObject(), Labeled {

    /**
     * Not serialized, so this is empty after deserialization until it is set again.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    override val internalComputedValues: Set<ComputedValue.Internal> get() = _internalComputedValues

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    override val externalComputedValues: Map<String, ComputedValue.External> get() = _externalComputedValues

    /**
     * Step made of parallel branches.
     */
    @Serializable
    @SerialName("ParallelBlock")
    data class ParallelBlock(
            override val name: String = "",
            /**
             * Position of the step.
             */
            override val position: Point = Point(),
            /**
             * Label.
             */
            override val label: String = name.labelify().orDefault(""),
            /**
             * Parallel branches.
             */
            val branches: List<Branch> = emptyList(),
            /**
             * Transition configured on this step.
             */
            val transition: ParallelBlockTransition = ParallelBlockTransition()
    ) : Step(), Labeled {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        val internalComputedValues: Set<ComputedValue.Internal> get() = _internalComputedValues

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
        val externalComputedValues: Map<String, ComputedValue.External> get() = _externalComputedValues

        /**
         * Built once per instance from branches, so each copy gets its own fresh index. If names
         * repeat, the last branch with that name wins.
         */
        @Transient
        private val branchesByKey: Map<String, Branch> =
                branches.associateBy { it.name }

        fun withNewBranchesItem(type: String, name: String): ParallelBlock {
            // Names must be unique because branches are looked up by name; a duplicate throws
            // IllegalStateException and leaves this block unchanged.
            check(!this.branches.any { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            return branches.plus(
                    element = when (type) {
                        "WorkflowDefinition.Branch" -> Branch(
                                name = name
                        )
                        else -> error("$type: unexpected type for branches")
                    }
            ).let {
                copy(
                        branches = it
                ).also {

                    // copy() resets transient fields to empty, so computed values are carried over
                    // by hand.
                    it._internalComputedValues = this._internalComputedValues
                    it._externalComputedValues = this._externalComputedValues
                }
            }
        }

        fun withoutBranchesItem(name: String): ParallelBlock {
            // An unknown name is not an error; the result is an equivalent copy.
            return branches.filterNot { it.name == name }
                    .let { copy(branches = it) }.also {
                        it._internalComputedValues = this._internalComputedValues
                        it._externalComputedValues = this._externalComputedValues
                    }
        }

        /**
         * Returns null when no branch has this name.
         */
        fun getBranchesItem(name: String): Branch? =
                branchesByKey[name]
    }
}
