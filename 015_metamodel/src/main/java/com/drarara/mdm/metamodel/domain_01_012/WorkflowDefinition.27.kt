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

/**
 * When labelify returns null, the default label is the empty string.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition (
    /**
     * The name of this Workflow.
     */
    public val name: String,

    /**
     * The label for this workflow.
     *
     * If not specified, the label is calculated from the name.
     */
    public override val label: String = name.labelify() ?: "",

    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(),

    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(),
) : VersionedModelObject(), Labeled {

    /**
     * A visual representation of a transition between to elements, the path.
     * A transition connects a step to the next step in the workflow.
     *
     * @property toStep The step to which this route leads.
     * @property label The label associated to this Route.
     * @property labelDistance The distance from the start of the Route where the label should be placed.
     * @property labelOffset An offset to apply to the default candidate location,
     * define above by `labelDistance`, to find the placement of this label.
     * @property bendPoints The list of points describing the shape of this route.
     * @property condition The condition of this route.
     */
    @Serializable
    @SerialName("Route")
    public data class Route (
        val toStep: ModelObjectRef<@Contextual Any>? = null,

        override val labelDistance: Double = 0.5.orDefault(0.0),

        override val labelOffset: Double = 0.0,

        public override val bendPoints: List<Point> = listOf(),

        public override val name: String = "",

        public override val label: String = name.labelify().orDefault(""),

        public val condition: String? = null,
    ) : Transition(), Labeled {

        // Computed values are not serialized; they are carried over by the copy helpers below.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        /**
         * These overrides always throw IllegalStateException, so Route callers must not use them.
         */
        override fun _fieldsMetadata(): Nothing =
            error("Not implemented")

        override fun _externalComputedValues(): Nothing =
            error("Not implemented")

        override fun _transientId(): Nothing =
            error("Not implemented")

        override fun _uiComponent(location: String): Nothing =
            error("Not implemented")

        /**
         * toTypedArray builds a new array on each call, so writing into it leaves the route's
         * bendPoints unchanged.
         */
        public override fun getBendPointsArray(): Array<Point> =
            bendPoints.toTypedArray()

        /**
         * copy() only carries constructor properties, so the body-declared computed values would
         * reset to empty. Each copy helper reassigns them, and the clone shares the same Set and
         * Map instances.
         */
        override fun _clone(): Route =
            copy().also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        override fun _type(): String =
            "WorkflowDefinition.Route"

        override fun withToStep(toStep: ModelObjectRef<Any>): Route =
            copy(toStep = toStep).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        override fun withLabelDistance(labelDistance: Double): Route =
            copy(labelDistance = labelDistance).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        override fun withLabelOffset(labelOffset: Double): Route =
            copy(labelOffset = labelOffset).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * The name is trimmed, but the label is kept as is. The label is derived from the name
         * only at construction, so renaming does not relabel.
         */
        public fun withName(name: String): Route =
            copy(name = name.trim()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * Trimmed like the name, so "  Approve " is stored as "Approve".
         */
        public fun withLabel(label: String): Route =
            copy(label = label.trim()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * Unlike the name and label, the condition is stored untrimmed.
         */
        public fun withCondition(condition: String): Route =
            copy(condition = condition).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        public override fun withBendPoints(bendPoints: List<Point>): Route =
            copy(bendPoints = bendPoints).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

        /**
         * toList takes a snapshot, so later writes to the passed array do not reach this route.
         */
        public override fun withBendPointsArray(bendPoints: Array<Point>): Route =
            copy(bendPoints = bendPoints.toList()).also { it._externalComputedValues = _externalComputedValues; it._internalComputedValues = _internalComputedValues }

    }
}
