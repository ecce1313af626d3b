package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A workflow definition.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    /** The name of the workflow */
    override val name: String
) : Labeled, VersionedModelObject() {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * A step representing a branch start event.
     */
    @Serializable
    @SerialName("BranchStartEvent")
    data class BranchStartEvent(
        /** The name of the step */
        override val name: String = "",
        /** The coordinates of the step in the graph */
        override val position: Point = Point(),
        /** The transition that starts from this event. */
        val transition: StartEventTransition = StartEventTransition()
    ) : Step() {

        // As in the outer class, these are not serialized and copy does not carry them, so every
        // with-method below sets them again by hand.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // These members always throw IllegalStateException; the Nothing return type means no value
        // ever comes back.
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.BranchStartEvent"

        // Copies keep the computed values of the original.
        override fun _clone(): BranchStartEvent = copy().apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        // The name is trimmed, so withName("  a ") stores "a"; the other with-methods keep their
        // argument as given.
        override fun withName(name: String): BranchStartEvent = copy(name = name.trim()).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        override fun withPosition(position: Point): BranchStartEvent = copy(position = position).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        fun withTransition(transition: StartEventTransition): BranchStartEvent = copy(transition = transition).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }
    }
}
