package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(
        override val name: String = "",
        override val position: Point = Point(),
    ) : Step() {
        // Excluded from serialization, so a decoded EndEvent starts with an empty set and map.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Each of these overrides throws IllegalStateException whenever it is called.
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun withPosition(position: Point): EndEvent {
            return copy(position = position).also {
                it._internalComputedValues = _internalComputedValues
                it._externalComputedValues = _externalComputedValues
            }
        }

        // The name is trimmed, so "  End " becomes "End"; the computed values carry over just as
        // in withPosition.
        override fun withName(name: String) =
            copy(name = name.trim())
                .also {
                    it._internalComputedValues = _internalComputedValues
                    it._externalComputedValues = _externalComputedValues
                }


        // copy() carries only constructor properties, so without these assignments the computed
        // values declared in the body would reset to empty; the clone ends up holding the same set
        // and map.
        override fun _clone() = copy().also {
            it._internalComputedValues = _internalComputedValues
            it._externalComputedValues = _externalComputedValues
        }

        override fun _type() = "WorkflowDefinition.EndEvent"
    }
}
