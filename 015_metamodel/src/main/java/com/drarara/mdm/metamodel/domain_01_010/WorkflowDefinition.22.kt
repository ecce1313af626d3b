package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    override val name: String,
    override val label: String
) : VersionedModelObject(), Labeled {

    /**
     * These are not part of the serialized form and start empty after decoding.
     */
    @Transient
    private var _internalComputedValues = emptySet<ComputedValue.Internal>()

    @Transient
    private var _externalComputedValues = emptyMap<String, ComputedValue.External>()

    /**
     * collection stays null until withCollection sets a reference.
     */
    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(
        val collection: ModelObjectRef<@Contextual Any>? = null
    ) : ModelObject() {
        // This type id is qualified with the outer class, unlike the short SerialName.
        override fun _type() = "WorkflowDefinition.MyTasksConfiguration"

        @Suppress("UNCHECKED_CAST")
        override fun _clone(): WorkflowDefinition.MyTasksConfiguration =
            copy().also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        override fun _constraints(): Nothing {
            error("Not implemented")
        }

        override fun _externalConstraints(): Nothing {
            error("Not implemented")
        }

        override fun _fieldsMetadata(): Nothing {
            error("Not implemented")
        }

        override fun _externalComputedValues(): Nothing {
            error("Not implemented")
        }

        override fun _transientId(): Nothing {
            error("Not implemented")
        }

        override fun _uiComponent(location: String): Nothing {
            error("Not implemented")
        }

        @Suppress("UNCHECKED_CAST")
        fun withCollection(collection: ModelObjectRef<Any>): WorkflowDefinition.MyTasksConfiguration =
            this.copy(collection = collection).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        @Transient
        private var _internalComputedValues = emptySet<ComputedValue.Internal>()

        @Transient
        private var _externalComputedValues = emptyMap<String, ComputedValue.External>()
    }

    /**
     * Name defaults to empty, and label is derived from name when the block is built. An explicit
     * label passed to the constructor is kept as given, while withLabel trims.
     */
    @Serializable
    @SerialName("ParallelBlock")
    data class ParallelBlock(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        val branches: List<Branch> = listOf(),
        val transition: ParallelBlockTransition = ParallelBlockTransition()
    ) : Labeled, WorkflowDefinition.Step() {
        override fun _type() = "WorkflowDefinition.ParallelBlock"

        /**
         * copy() carries only constructor properties, so the transient computed values are
         * reassigned by hand. The clone shares the same set and map references. Every with* method
         * below repeats this for the same reason.
         */
        @Suppress("UNCHECKED_CAST")
        override fun _clone(): WorkflowDefinition.ParallelBlock =
            copy().also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        override fun _constraints(): Nothing {
            error("Not implemented")
        }

        override fun _externalConstraints(): Nothing {
            error("Not implemented")
        }

        override fun _fieldsMetadata(): Nothing {
            error("Not implemented")
        }

        override fun _externalComputedValues(): Nothing {
            error("Not implemented")
        }

        override fun _transientId(): Nothing {
            error("Not implemented")
        }

        override fun _uiComponent(location: String): Nothing {
            error("Not implemented")
        }

        // Branches indexed by name
        @Transient
        private val branchesByKey = branches.associateBy { it.name }

        /**
         * A new array is built on every read, so writing into it does not change branches.
         */
        val branchesArray: Array<WorkflowDefinition.Branch>
            get() = branches.toTypedArray()

        /**
         * Only the name is trimmed. copy keeps the current label, so a label that was derived from
         * the old name at construction is not recomputed.
         */
        override fun withName(name: String): WorkflowDefinition.ParallelBlock =
            copy(name = name.trim()).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        @Suppress("UNCHECKED_CAST")
        fun withLabel(label: String): WorkflowDefinition.ParallelBlock =
            this.copy(label = label.trim()).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        @Suppress("UNCHECKED_CAST")
        override fun withPosition(position: Point): WorkflowDefinition.ParallelBlock =
            this.copy(position = position).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        @Suppress("UNCHECKED_CAST")
        fun withTransition(transition: ParallelBlockTransition): WorkflowDefinition.ParallelBlock =
            this.copy(transition = transition).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        @Suppress("UNCHECKED_CAST")
        fun withBranches(branches: List<WorkflowDefinition.Branch>): WorkflowDefinition.ParallelBlock =
            this.copy(branches = branches).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        /**
         * toList takes a snapshot, so later writes to the passed array do not reach the block.
         */
        @Suppress("UNCHECKED_CAST")
        fun withBranchesArray(branches: Array<WorkflowDefinition.Branch>): WorkflowDefinition.ParallelBlock =
            this.copy(branches = branches.toList()).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }

        @Suppress("UNCHECKED_CAST")
        fun withBranchesItem(branchesItem: WorkflowDefinition.Branch): WorkflowDefinition.ParallelBlock {
            // Every branch whose name equals the item's name is replaced in place, keeping order.
            // If no branch matches, the list comes back unchanged, so this never adds a branch.
            val branches =
                branches.map { if (it.name == branchesItem.name) branchesItem else it }
            return this.copy(branches = branches).also { cloned ->
                cloned._internalComputedValues = _internalComputedValues
                cloned._externalComputedValues = _externalComputedValues
            }
        }

        /**
         * These are not serialized, so a decoded block starts with an empty set and an empty map.
         */
        @Transient
        private var _internalComputedValues = emptySet<ComputedValue.Internal>()

        @Transient
        private var _externalComputedValues = emptyMap<String, ComputedValue.External>()
    }
}
