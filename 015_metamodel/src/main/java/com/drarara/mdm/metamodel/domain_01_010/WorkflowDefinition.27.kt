package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * This serial name is the type tag used in polymorphic serialization, and it stays the same if the
 * Kotlin class is renamed.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(val name: String, val label: String) : VersionedModelObject(), Labeled {

    /**
     * Transient, so a deserialized definition starts with an empty set.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("Route")
    data class Route(
        override val toStep: ModelObjectRef<Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = listOf(),

        val name: String = "",
        val label: String = labelify(name).orDefault(""),
        val condition: String? = null
    ) : Transition(), Labeled {

        // Computed values are not serialized; copies carry them over from the original
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _uiComponent(location: String): Nothing = throw IllegalStateException("Not implemented")
        override fun _type(): String = "WorkflowDefinition.Route"
        // copy() only copies constructor properties, so the transient computed values are
        // reassigned by hand. Every with* builder repeats this, and a builder that skips it
        // returns a Route with empty computed values.
        override fun _clone(): Route = copy().apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        override fun withToStep(toStep: ModelObjectRef<Any>): Route = copy(toStep = toStep).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        override fun withLabelDistance(labelDistance: Double): Route = copy(labelDistance = labelDistance).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        override fun withLabelOffset(labelOffset: Double): Route = copy(labelOffset = labelOffset).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        // The name is trimmed but the label is not derived again from it. The labelify default
        // applies only when a Route is built without a label.
        fun withName(name: String): Route = copy(name = name.trim()).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        fun withLabel(label: String): Route = copy(label = label.trim()).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        // Unlike withName and withLabel, the condition is stored untrimmed.
        fun withCondition(condition: String): Route = copy(condition = condition).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        override fun withBendPoints(bendPoints: List<Point>): Route = copy(bendPoints = bendPoints).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        // The array is copied into a list, so later writes to the caller's array do not reach this
        // Route.
        override fun withBendPointsArray(bendPoints: Array<Point>): Route = copy(bendPoints = bendPoints.toList()).apply {
            _externalComputedValues = this@Route._externalComputedValues
            _internalComputedValues = this@Route._internalComputedValues
        }
        // Builds a new array on each read, so writing to it leaves bendPoints unchanged.
        override val bendPointsArray: Array<Point> get() = bendPoints.toTypedArray()
    }

}
