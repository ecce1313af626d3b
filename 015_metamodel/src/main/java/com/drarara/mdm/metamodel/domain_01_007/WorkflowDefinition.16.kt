package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * The label default is computed from name only when the caller omits label.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
    override val label: String = labelify(name).orDefault(""),
) : VersionedModelObject() {
    /**
     * Not serialized and regenerated on every construction, so each copy() and each deserialized
     * instance gets a new id. The id does not survive a with* call.
     */
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Empty, so this definition reports no fields of its own to the metamodel.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

    @Serializable
    @SerialName("ParallelBlockTransition")
    class ParallelBlockTransition : Transition()

    @Serializable
    @SerialName("Route")
    data class Route(
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "",
        val label: String = labelify(name).orDefault(""),
        val condition: String? = null,
    ) : Transition() {
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Describes every serialized field of the route for the metamodel.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                types = listOf("WorkflowDefinition.Point"),
                value = bendPoints
            ),
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "condition" to ModelObjectMetadata.Field.LiteralValue("condition", condition, LiteralType.String),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        // The metadata holds the values captured at construction. Each with* method returns a
        // copy, so every copy carries metadata for its own values.
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.Route"

        override fun withToStep(toStep: ModelObjectRef<Any>): Route = copy(toStep = toStep)

        override fun withLabelDistance(labelDistance: Double): Route = copy(labelDistance = labelDistance)

        override fun withLabelOffset(labelOffset: Double): Route = copy(labelOffset = labelOffset)

        override fun withBendPoints(bendPoints: List<Point>): Route = copy(bendPoints = bendPoints)

        override fun withBendPointsArray(bendPoints: Array<Point>): Route = copy(bendPoints = bendPoints.toList())

        // Builds a new array on each read, so writing into it leaves bendPoints unchanged.
        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()

        // copy() keeps the current label, so renaming does not re-derive it. Only the constructor
        // default passes the name through labelify. Trimming happens here, not in the constructor.
        fun withName(name: String): Route = copy(name = name.trim())

        fun withLabel(label: String): Route = copy(label = label.trim())

        // Takes only non-null text, so this method cannot set the condition back to null.
        fun withCondition(condition: String): Route = copy(condition = condition.trim())
    }

    @Serializable
    @SerialName("Point")
    data class Point(val x: Int = 0, val y: Int = 0) : ModelObject() {
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        @Transient
        private val _fieldsMetadata = mapOf(
            "x" to ModelObjectMetadata.Field.LiteralValue("x", x, LiteralType.Integer),
            "y" to ModelObjectMetadata.Field.LiteralValue("y", y, LiteralType.Integer),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        /**
         * Must match the type name listed for bendPoints in the field metadata of Route.
         */
        override fun _type(): String = "WorkflowDefinition.Point"

        fun withX(x: Int): Point = copy(x = x)

        fun withY(y: Int): Point = copy(y = y)
    }
}
