package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String
) : VersionedModelObject(), Labeled {

    /**
     * Excluded from serialization, so a deserialized WorkflowDefinition starts with these empty.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()


    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        override val toStep: ModelObjectRef<Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault("")
    ) : Transition() {


        // Not constructor parameters, so they are left out of equals, hashCode and copy(). Being
        // @Transient, they come back empty after deserialization.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()


        // These members throw IllegalStateException whenever they are called.
        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing = error("Not implemented")
        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing = error("Not implemented")
        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")
        override fun _type(): String = "WorkflowDefinition.StartEventTransition"
        // copy() only carries constructor properties, so the transient computed values are
        // reassigned by hand. Otherwise the clone would start with empty sets. Every with* method
        // below repeats this step.
        override fun _clone(): StartEventTransition = copy().also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }


        override fun withToStep(toStep: ModelObjectRef<Any>): StartEventTransition = copy(toStep = toStep).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        override fun withLabelDistance(labelDistance: Double): StartEventTransition = copy(labelDistance = labelDistance).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        override fun withLabelOffset(labelOffset: Double): StartEventTransition = copy(labelOffset = labelOffset).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        // Only this setter trims, so withName("  a ") stores "a". The constructor and copy() keep
        // the name as given.
        fun withName(name: String): StartEventTransition = copy(name = name.trim()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        override fun withBendPoints(bendPoints: List<Point>): StartEventTransition = copy(bendPoints = bendPoints).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        // toList() decouples the stored list from the caller's array.
        override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition = copy(bendPoints = bendPoints.toList()).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        // Builds a new array on each read, so changing the result never changes bendPoints.
        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()
    }


}
