package com.drarara.mdm.metamodel.domain_01_010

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
class WorkflowDefinition(
    val name: String,
) : VersionedModelObject(), Labeled {

    /**
     * Transient, so these values are never written when a definition is serialized.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Transition of a parallel block.
     */
    @Serializable
    @SerialName("ParallelBlockTransition")
    data class ParallelBlockTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),

        /** Optional name of the parallel block transition */
        val name: String = "outgoing".orDefault("")
    ) : Transition() {

        // Transient fields are left out of serialization, so a decoded instance starts with no
        // computed values until they are set again.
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

        // The type string is qualified by the enclosing class name.
        override fun _type(): String = "WorkflowDefinition.ParallelBlockTransition"

        // Copies carry over the computed values of this instance.
        override fun _clone(): ParallelBlockTransition = copy().apply {
            // A data class copy() only carries constructor properties, so these body fields would
            // reset to empty; every copying method reassigns them, and the copy shares the same
            // set and map instances.
            _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
            _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
        }

        override fun withToStep(toStep: ModelObjectRef<Any>): ParallelBlockTransition = copy(toStep = toStep).apply {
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

        // Only this method trims; the constructor and copy() keep the name as given, so "
        // outgoing " becomes "outgoing" only here.
        fun withName(name: String): ParallelBlockTransition = copy(name = name.trim()).apply {
            _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
            _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
        }

        override fun withBendPoints(bendPoints: List<Point>): ParallelBlockTransition =
            copy(bendPoints = bendPoints).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        // toList() copies the elements, so later changes to the passed array do not reach this
        // transition.
        override fun withBendPointsArray(bendPoints: Array<Point>): ParallelBlockTransition =
            copy(bendPoints = bendPoints.toList()).apply {
                _externalComputedValues = this@ParallelBlockTransition._externalComputedValues
                _internalComputedValues = this@ParallelBlockTransition._internalComputedValues
            }

        // Each read builds a new array, so writing into it never changes bendPoints.
        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()
    }

}
