package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val label: String,
    val entity: ModelObjectRef,
    val steps: List<Step>,
    val transitions: List<Transition>,
    val properties: GeneralProperties,
    val retentionPolicy: RetentionPolicy,
) : VersionedModelObject(), Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("BranchStartEvent")
    data class BranchStartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        /** [StartEventTransition] object providing settings for this transition. */
        val transition: StartEventTransition = StartEventTransition(),
    ) : Step() {

        // Not serialized; carried over by hand into every modified copy.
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

        // Unlike the serial name, this is qualified by the enclosing class.
        override fun _type(): String = "WorkflowDefinition.BranchStartEvent"

        // copy() only rebuilds constructor properties, so the two computed-value fields would come
        // back empty. They are reassigned here, and the copy shares the same set and map
        // instances.
        override fun _clone(): BranchStartEvent = copy().apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        // The name is trimmed before it is stored, so "  Review " becomes "Review". Position and
        // transition are stored as given.
        override fun withName(name: String): BranchStartEvent = copy(name = name.trim()).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        override fun withPosition(position: Point): BranchStartEvent = copy(position = position).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        // If the two assignments are dropped, the returned copy loses its computed values.
        fun withTransition(transition: StartEventTransition): BranchStartEvent = copy(transition = transition).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }
    }
}
