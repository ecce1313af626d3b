package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
) : VersionedModelObject(), Labeled {

    /**
     * Left out of serialization, so a decoded definition starts with these empty.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Each change goes through a with* method that returns a new instance and keeps the same
     * computed values.
     */
    @Serializable
    @SerialName("ParallelBlockTransition")
    public data class ParallelBlockTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        public val name: String = "outgoing".orDefault(""),
    ) : Transition() {
        // These are left out of serialization. A decoded transition starts with an empty set and
        // map until they are assigned again.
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

        override fun _type(): String = "WorkflowDefinition.ParallelBlockTransition"

        // Copies carry over the computed values of the original.
        override fun _clone(): ParallelBlockTransition =
            copy().apply {
                // copy() only takes constructor parameters, so the transient computed values have
                // to be set again here. Otherwise the copy would start with an empty set and map.
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        override fun withToStep(toStep: ModelObjectRef<Any>): ParallelBlockTransition =
            copy(toStep = toStep).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        override fun withLabelDistance(labelDistance: Double): ParallelBlockTransition =
            copy(labelDistance = labelDistance).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        override fun withLabelOffset(labelOffset: Double): ParallelBlockTransition =
            copy(labelOffset = labelOffset).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        public fun withName(name: String): ParallelBlockTransition =
            copy(name = name.trim()).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        override fun withBendPoints(bendPoints: List<Point>): ParallelBlockTransition =
            copy(bendPoints = bendPoints).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        override fun withBendPointsArray(bendPoints: Array<Point>): ParallelBlockTransition =
            copy(bendPoints = bendPoints.toList()).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        // A new array is built on each read, so writing into it leaves bendPoints unchanged.
        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()
    }
}
