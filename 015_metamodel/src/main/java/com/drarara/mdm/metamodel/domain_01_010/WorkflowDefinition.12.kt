package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Only name is a constructor property, so only name takes part in the generated equals, hashCode
 * and copy. The computed-value sets below do not.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
    public override val name: String,
) : VersionedModelObject(), Labeled {

    /**
     * Computed values are never serialized, so a decoded instance starts with both empty.
     * kotlinx.serialization requires the default here.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * This serial name is the polymorphic type tag in encoded form. It differs from the qualified
     * string returned by _type.
     */
    @SerialName("BranchStartEvent")
    @Serializable
    public data class BranchStartEvent(
        override val name: String = "",
        override val position: Point = Point(),
        public val transition: StartEventTransition = StartEventTransition(),
    ) : Step() {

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

        override fun _type(): String = "WorkflowDefinition.BranchStartEvent"

        // Computed values are not constructor properties, so copies take them over explicitly.
        override fun _clone(): BranchStartEvent = copy().apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        // Only this path trims, so the constructor keeps " a " while withName(" a ") stores "a".
        override fun withName(name: String): BranchStartEvent = copy(name = name.trim()).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        override fun withPosition(position: Point): BranchStartEvent = copy(position = position).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

        // The computed values are carried over unchanged even though the transition is replaced.
        public fun withTransition(transition: StartEventTransition): BranchStartEvent = copy(
            transition = transition
        ).apply {
            _externalComputedValues = this@BranchStartEvent._externalComputedValues
            _internalComputedValues = this@BranchStartEvent._internalComputedValues
        }

    }
}
