package com.drarara.mdm.metamodel.domain_01_012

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
data class WorkflowDefinition(
    public override val name: String,
    override val label: String,
) : VersionedModelObject(), Labeled {
    /**
     * Not serialized. A decoded instance starts with an empty set until one is assigned.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(
        public val collection: ModelObjectRef<@Contextual Any>? = null,
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Metadata lookups are not supported on this object.
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        // This type key differs from the SerialName, which is "MyTasksConfiguration".
        override fun _type() = "WorkflowDefinition.MyTasksConfiguration"

        // As in ParallelBlock._clone, copy() alone would reset both transient computed-value
        // fields to empty.
        override fun _clone(): MyTasksConfiguration =
            copy().also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        // Takes a non-null reference, so no with-method sets collection back to null.
        fun withCollection(collection: ModelObjectRef<Any>) =
            copy(collection = collection).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }
    }

    @Serializable
    @SerialName("ParallelBlock")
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

        // Metadata lookups are not supported on this object.
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type() = "WorkflowDefinition.ParallelBlock"

        /**
         * copy() only carries constructor properties, so the computed-value fields declared in the
         * body are reassigned here. Without that, the clone would start with empty sets. Every
         * with* method below repeats this for the same reason.
         */
        override fun _clone(): ParallelBlock =
            copy().also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * Name and label are trimmed, so " a " is stored as "a". Position, transition and branches
         * are kept as given.
         */
        override fun withName(name: String) =
            copy(name = name.trim()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        fun withLabel(label: String) =
            copy(label = label.trim()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        override fun withPosition(position: Point) =
            copy(position = position).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        fun withTransition(transition: ParallelBlockTransition) =
            copy(transition = transition).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        fun withBranches(branches: List<Branch>) =
            copy(branches = branches).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * Built once from the branches present at construction, so it reflects changes only
         * through withBranches, which returns a new instance. Branches sharing a name collapse to
         * the last one in the list.
         */
        @Transient
        val branchesByKey: Map<String, Branch> = branches.associateBy { it.name }

        fun withBranchesArray(branches: Array<Branch>) = withBranches(branches.toList())

        /**
         * Returns a fresh array on every call, so writing into it leaves branches unchanged.
         */
        fun getBranchesArray() = branches.toTypedArray()
    }

}
