package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
) : VersionedModelObject(), Labeled {

    /**
     * Declared outside the constructor, so it is left out of serialization, equals, hashCode and
     * copy(), and is empty after decoding.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("Branch")
    class Branch(
        override val name: String = "",
        val label: String = "",
        val icon: String? = null,
        val steps: List<Step> = emptyList()
    ) : ModelObject(), Labeled

    @Serializable
    @SerialName("BranchEndEvent")
    data class BranchEndEvent(
        override val name: String = "",
        override val position: Point = Point()
    ) : Step() {

        // Computed values are not serialized; they are carried over by hand on each copy.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * Fixed type key, qualified with the enclosing class name.
         */
        override fun _type(): String = "WorkflowDefinition.BranchEndEvent"

        override fun _clone(): BranchEndEvent {
            val copy = copy()
            // copy() rebuilds only from constructor properties, so these body fields would start
            // empty again; reassigning them keeps the computed values, sharing the same Set and
            // Map instances.
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        override fun withName(name: String): BranchEndEvent {
            // Only this path trims, so " end " becomes "end"; the constructor and copy() keep
            // whitespace as given.
            val copy = copy(name = name.trim())
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }

        override fun withPosition(position: Point): BranchEndEvent {
            val copy = copy(position = position)
            copy._externalComputedValues = _externalComputedValues
            copy._internalComputedValues = _internalComputedValues
            return copy
        }
    }
}
