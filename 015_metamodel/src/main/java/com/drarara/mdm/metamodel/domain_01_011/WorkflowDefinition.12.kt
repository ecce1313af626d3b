package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = ""
) : VersionedModelObject(), Labeled {

    /**
     * Excluded from serialization; equals and hashCode ignore it too.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Branch start event
     */
    @Serializable
    @SerialName("BranchStartEvent")
    data class BranchStartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        val transition: StartEventTransition = StartEventTransition()
    ) : Step() {
        override fun _type() = "WorkflowDefinition.BranchStartEvent"

        // Not serialized, so a decoded step starts with an empty set until it is assigned.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // These throw IllegalStateException when called; the Nothing return type tells callers
        // nothing follows the call.
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        // copy() only copies constructor properties, so the computed-value caches are reassigned
        // by hand, sharing the same set and map; every with* method repeats this so a copied step
        // keeps them.
        override fun _clone(): BranchStartEvent = copy().also {
            it._internalComputedValues = _internalComputedValues
            it._externalComputedValues = _externalComputedValues
        }

        // The name is trimmed before it is stored, so " a " and "a" give equal steps.
        override fun withName(name: String): BranchStartEvent = copy(name = name.trim()).also {
            it._internalComputedValues = _internalComputedValues
            it._externalComputedValues = _externalComputedValues
        }

        override fun withPosition(position: Point): BranchStartEvent = copy(position = position).also {
            it._internalComputedValues = _internalComputedValues
            it._externalComputedValues = _externalComputedValues
        }

        fun withTransition(transition: StartEventTransition): BranchStartEvent = copy(transition = transition).also {
            it._internalComputedValues = _internalComputedValues
            it._externalComputedValues = _externalComputedValues
        }
    }

}
