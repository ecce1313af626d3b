package com.drarara.mdm.metamodel.domain_01_011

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

/**
 * Workflow Definition
 * ## Description
 * A Workflow Definition specifies the workflow flow logic: steps and transitions
 *
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val id: ObjectId, override val name: String, override val deprecatedNames: MutableSet<String>, override val label: String, override val modelVersionId: ModelVersionId, override val modelId: ModelId, override val description: String, val steps: List<Step>, val step: Map<ObjectId, Step>
) :
    VersionedModelObject(), Labeled
{
    // Transient: computed values are never serialized and come back empty after decoding, so each
    // copy must carry them over by hand.
    @Transient
    override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Matches the SerialName of this class.
    override fun _type() = "WorkflowDefinition"
    // copy() alone would reset the computed values and deprecated names, so every copying method
    // restores them on the new instance.
    override fun _clone() = copy().also {
        it._deprecatedNames = _deprecatedNames
        // toMap gives the copy its own external map, while the internal set is shared between both
        // objects.
        it.__externalComputedValues = _externalComputedValues.toMap()
        it.__internalComputedValues = _internalComputedValues
    }

    override fun withId(id: ObjectId) = copy(id = id).also {
        it._deprecatedNames = _deprecatedNames
        it.__externalComputedValues = _externalComputedValues.toMap()
        it.__internalComputedValues = _internalComputedValues
    }

    // Names are stored trimmed. The name is dropped from deprecated names only when it equals the
    // current label, and then on a fresh set so this object's set is left untouched.
    override fun withName(name: String) = copy(name = name.trim()).also {
        var deprecatedNames = _deprecatedNames
        if (this.label == name) {
            if (_deprecatedNames != null) {
                deprecatedNames = _deprecatedNames.toMutableSet().also { it.remove(name) }
            }
        }
        it._deprecatedNames = deprecatedNames
        it.__externalComputedValues = _externalComputedValues.toMap()
        it.__internalComputedValues = _internalComputedValues
    }

    override fun withLabel(label: String) = copy(label = label.trim()).also {
        var deprecatedNames = _deprecatedNames
        if (label != _deprecatedNames.toList().toTypedArray()[0]) {
            if (_deprecatedNames != null) {
                deprecatedNames = _deprecatedNames.toMutableSet().also { it.add(label) }
            }
        }
        it._deprecatedNames = deprecatedNames
        it.__externalComputedValues = _externalComputedValues.toMap()
        it.__internalComputedValues = _internalComputedValues
    }

    override fun withModelVersionId(modelVersionId: ModelVersionId) = copy(modelVersionId = modelVersionId).also {
        it._deprecatedNames = _deprecatedNames
        it.__externalComputedValues = _externalComputedValues.toMap()
        it.__internalComputedValues = _internalComputedValues
    }

    override fun withModelId(modelId: ModelId) = copy(modelId = modelId).also {
        it._deprecatedNames = _deprecatedNames
        it.__externalComputedValues = _externalComputedValues.toMap()
        it.__internalComputedValues = _internalComputedValues
    }

    override fun withDescription(description: String) = copy(description = description).also {
        it._deprecatedNames = _deprecatedNames
        it.__externalComputedValues = _externalComputedValues.toMap()
        it.__internalComputedValues = _internalComputedValues
    }

    override fun withSteps(steps: List<Step>) = copy(steps = steps).also {
        it._deprecatedNames = _deprecatedNames
        it.__externalComputedValues = _externalComputedValues.toMap()
        it.__internalComputedValues = _internalComputedValues
    }

    // The array is turned into a list at this point; getStepsArray builds a new array on each
    // call, so writes to it never change steps.
    override fun withStepsArray(steps: Array<Step>) = copy(steps = steps.toList()).also {
        it._deprecatedNames = _deprecatedNames
        it.__externalComputedValues = _externalComputedValues.toMap()
        it.__internalComputedValues = _internalComputedValues
    }

    override fun getStepsArray() = steps.toTypedArray()
    // toMap stores a snapshot, so later changes to the caller's map do not reach this definition.
    override fun withStep(step: Map<ObjectId, Step>) = copy(step = step.toMap()).also {
        it._deprecatedNames = _deprecatedNames
        it.__externalComputedValues = _externalComputedValues.toMap()
        it.__internalComputedValues = _internalComputedValues
    }

    override fun _uiComponent(location: String): Nothing = TODO()

    // Transition to a target step, with label placement, bend points and an optional condition.
    @Serializable
    @SerialName("Route")
    data class Route(override val toStep: ModelObjectRef<@Contextual Any>? = null, override val labelDistance: Double = 0.5.orDefault(0.0), override val labelOffset: Double = 0.0, override val bendPoints: List<Point> = listOf(), val name: String = "", override val label: String = name.labelify().orDefault(""), val condition: String? = null
    ) :
        Transition(), Labeled {
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Differs from the SerialName "Route"; the type name is qualified with the enclosing
        // class.
        override fun _type() = "WorkflowDefinition.Route"

        // Copies keep the computed values of the original route.
        override fun _clone() = copy().also {
            // Unlike the enclosing class, the route hands the same computed-value objects to the
            // copy without copying them.
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        override fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep = toStep).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        override fun withLabelDistance(labelDistance: Double) = copy(labelDistance = labelDistance).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        override fun withLabelOffset(labelOffset: Double) = copy(labelOffset = labelOffset).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // The name is trimmed, but the label keeps its value; the label is only derived from the
        // name by default at construction.
        fun withName(name: String) = copy(name = name.trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withLabel(label: String) = copy(label = label.trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // Takes a non-null condition, so this method cannot reset the condition to null.
        fun withCondition(condition: String) = copy(condition = condition).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints = bendPoints).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        override fun withBendPointsArray(bendPoints: Array<Point>) = copy(bendPoints = bendPoints.toList()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // Builds a new array on each call, so writes to it never change bendPoints.
        override fun getBendPointsArray() = bendPoints.toTypedArray()

        override fun _uiComponent(location: String): Nothing = error("Not implemented")
    }
}
