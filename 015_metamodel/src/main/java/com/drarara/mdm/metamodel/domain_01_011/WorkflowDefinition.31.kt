package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The constructor is private, so code outside this class cannot create an instance directly.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition private constructor(
    override val name: String,
) : VersionedModelObject(),
    Labeled {

    /**
     * Transient: never serialized, so a deserialized instance starts with an empty set.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Computed values live in body vars, so copy() drops them; each with* method below puts them
     * back onto the new instance.
     */
    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "outgoing".orDefault(""),
    ) : Transition() {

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

        // The type name is qualified with the outer class.
        override fun _type(): String = "WorkflowDefinition.StartEventTransition"

        // Copies keep the computed values of the original
        override fun _clone() = copy().also { clone -> clone._externalComputedValues = _externalComputedValues; clone._internalComputedValues = _internalComputedValues; }

        // Returns a new transition and leaves this one unchanged; the clone holds the same Set and
        // Map references, not copies.
        override fun withToStep(toStep: ModelObjectRef<@Contextual Any>) = copy(toStep = toStep).also { clone -> clone._externalComputedValues = _externalComputedValues; clone._internalComputedValues = _internalComputedValues; }

        override fun withLabelDistance(labelDistance: Double) = copy(labelDistance = labelDistance).also { clone -> clone._externalComputedValues = _externalComputedValues; clone._internalComputedValues = _internalComputedValues; }

        override fun withLabelOffset(labelOffset: Double) = copy(labelOffset = labelOffset).also { clone -> clone._externalComputedValues = _externalComputedValues; clone._internalComputedValues = _internalComputedValues; }

        // Only this path trims the name; the constructor keeps it as given, so " go " becomes "go"
        // here.
        fun withName(name: String) = copy(name = name.trim()).also { clone -> clone._externalComputedValues = _externalComputedValues; clone._internalComputedValues = _internalComputedValues; }

        override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints = bendPoints).also { clone -> clone._externalComputedValues = _externalComputedValues; clone._internalComputedValues = _internalComputedValues; }

        override fun withBendPointsArray(bendPoints: Array<Point>) = copy(bendPoints = bendPoints.toList()).also { clone -> clone._externalComputedValues = _externalComputedValues; clone._internalComputedValues = _internalComputedValues; }

        // Builds a new array on every read, so writing into it leaves bendPoints unchanged.
        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()

    }

    @Serializable
    @SerialName("StartupContext")
    class StartupContext(
        val contextType: StartupContextType?,
    ) : ModelObject()

}
