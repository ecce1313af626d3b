package com.drarara.mdm.metamodel.domain_01_009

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
class WorkflowDefinition (

    val name: String,

) : VersionedModelObject(), Labeled {

    /**
     * Excluded from serialization, so a deserialized instance starts with an empty set and keeps
     * it until it is assigned again.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // -------- Nested definitions:

    // Transition leaving a parallel block; holds a target step, label placement, bend points and a name.
    @Serializable
    @SerialName("ParallelBlockTransition")
    data class ParallelBlockTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault("")

    ) : Transition() {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // ---------------- Methods --------------
        override fun _constraints(): Nothing {
            error("Not implemented")
        }

        override fun _externalConstraints(): Nothing {
            error("Not implemented")
        }

        override fun _fieldsMetadata(): Nothing {
            error("Not implemented")
        }

        override fun _externalComputedValues(): Nothing {
            error("Not implemented")
        }

        override fun _transientId(): Nothing {
            error("Not implemented")
        }

        override fun _uiComponent(location: String): Nothing {
            error("Not implemented")
        }

        // Carries the outer class prefix, unlike the serial name "ParallelBlockTransition".
        override fun _type(): String {
            return "WorkflowDefinition.ParallelBlockTransition"
        }

        override fun _clone(): ParallelBlockTransition {
            // copy() only carries constructor properties, so the transient computed values are
            // reassigned here; without this the clone would start with an empty set and map. Every
            // with-method below does the same for that reason.
            return copy().also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }
        }

        override fun withToStep(toStep: ModelObjectRef<Any>): ParallelBlockTransition {
            return copy(toStep = toStep).also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }
        }

        override fun withLabelDistance(labelDistance: Double): ParallelBlockTransition {
            return copy(labelDistance = labelDistance).also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }
        }

        override fun withLabelOffset(labelOffset: Double): ParallelBlockTransition {
            return copy(labelOffset = labelOffset).also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }
        }

        public fun withName(name: String): ParallelBlockTransition {
            // Only this path trims: withName("  x ") stores "x", while a name given to the
            // constructor or read from serialized data is kept as it is.
            return copy(name = name.trim()).also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }
        }
        override fun withBendPoints(bendPoints: List<Point>): ParallelBlockTransition {
            return copy(bendPoints = bendPoints).also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }
        }

        override fun withBendPointsArray(bendPoints: Array<Point>): ParallelBlockTransition {
            // toList builds a new list, so later writes into the passed array do not reach this
            // object.
            return copy(bendPoints = bendPoints.toList()).also { it._internalComputedValues = this._internalComputedValues ; it._externalComputedValues = this._externalComputedValues }
        }

        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()
    }

    


}
