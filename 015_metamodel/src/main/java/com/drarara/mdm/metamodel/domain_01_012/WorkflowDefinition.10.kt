package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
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
data class WorkflowDefinition internal constructor(
    val name: String = "",
    override val label: String = "",
) : VersionedModelObject(), Labeled {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    /**
     * Not serialized either, so after decoding this holds an empty map until it is set.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("AutomationTransition")
    data class AutomationTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault(""),
        override val label: String? = name.labelify().orDefault(""),
    ) : Transition(), Labeled {
        // Computed values are not constructor properties, so every copy carries them over explicitly.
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

        // The type name is qualified by the enclosing class, unlike the shorter serial name
        // "AutomationTransition".
        override fun _type(): String = "WorkflowDefinition.AutomationTransition"

        override fun _clone(): AutomationTransition {
            // copy() rebuilds only from constructor properties, so the transient fields start
            // empty on the clone and must be reassigned here. The clone shares the same set and
            // map references as this instance.
            val clone = copy().apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        // Every with* method returns a new instance and leaves this one unchanged.
        override fun withToStep(toStep: ModelObjectRef<Any>): AutomationTransition {
            val clone = copy(toStep = toStep).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        override fun withLabelDistance(labelDistance: Double): AutomationTransition {
            val clone = copy(labelDistance = labelDistance).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        override fun withLabelOffset(labelOffset: Double): AutomationTransition {
            val clone = copy(labelOffset = labelOffset).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        fun withName(name: String): AutomationTransition {
            // The name is stored trimmed. The label is not re-derived from the new name, because
            // copy() keeps the current label.
            val clone = copy(name = name.trim()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        fun withLabel(label: String): AutomationTransition {
            // The label is stored trimmed, e.g. "  Approve " becomes "Approve".
            val clone = copy(label = label.trim()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        override fun withBendPoints(bendPoints: List<Point>): AutomationTransition {
            val clone = copy(bendPoints = bendPoints).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition {
            // toList() takes a snapshot, so later writes to the caller's array do not reach this
            // transition.
            val clone = copy(bendPoints = bendPoints.toList()).apply {
                _externalComputedValues = this@AutomationTransition._externalComputedValues
                _internalComputedValues = this@AutomationTransition._internalComputedValues
            }

            return clone
        }

        // Each read builds a new array, so changing its elements leaves bendPoints untouched.
        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()
    }
}
