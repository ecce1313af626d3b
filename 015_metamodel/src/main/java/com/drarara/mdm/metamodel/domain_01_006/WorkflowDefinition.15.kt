package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectCollection
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.Reference
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
    val label: String = orDefault(labelify(name), ""),
    val initialSteps: List<ModelObjectRef<Any>> = emptyList(),
    val finalSteps: List<ModelObjectRef<Any>> = emptyList(),
    val generalProperties: GeneralProperties = GeneralProperties(),
) : VersionedModelObject() {

    companion object

    @Transient
    private val _transientId = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    private val _fieldsMetadata: Map<String, Field> = mapOf(
        "label" to LiteralValue("label", label, LiteralType.String),
    )

    override fun _constraints() = _constraints

    override fun _externalConstraints() = _externalConstraints

    /**
     * The parent's entries are kept and merged with this one's; where a key appears in both, this
     * map's entry wins.
     */
    override fun _fieldsMetadata() = super._fieldsMetadata() + _fieldsMetadata

    override fun assertHasValidState() {
        super.assertHasValidState()
        assertNotBlank(label) { "WorkflowDefinition.label must not be blank." }
        // Check reference constraints
        assertValidReferences(initialSteps)
        assertValidReferences(finalSteps)
    }

    override fun _transientId() = _transientId

    override fun _type() = "WorkflowDefinition"

    @Serializable
    @SerialName("Route")
    data class Route(
        override val name: String = "",
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val labelDistance: Double = orDefault(0.5, 0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val label: String = orDefault(labelify(name), ""),
        val condition: String? = null,
    ) : Transition() {

        companion object

        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        @Transient
        private val _fieldsMetadata: Map<String, Field> = mapOf(
            "name" to LiteralValue("name", name, LiteralType.String),
            "toStep" to Reference("toStep", toStep, "...steps[*]"),
            "labelDistance" to LiteralValue("labelDistance", labelDistance, LiteralType.Number),
            "labelOffset" to LiteralValue("labelOffset", labelOffset, LiteralType.Number),
            "bendPoints" to ObjectCollection("bendPoints", null, null, listOf("WorkflowDefinition.Point"), bendPoints),
            "label" to LiteralValue("label", label, LiteralType.String),
            "condition" to LiteralValue("condition", condition, LiteralType.String),
        )

        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        /**
         * The parent metadata is replaced entirely rather than merged, so every field must be
         * listed here.
         */
        override fun _fieldsMetadata() = _fieldsMetadata

        override fun assertHasValidState() {
            super.assertHasValidState()
            // Check reference constraints
            // Check static reference constraints
            assertNotNullOrBlankReference(toStep) { "WorkflowDefinition.Transition.Route.toStep must not be blank." }
            // withLabelDistance does not clamp, so a value such as 1.5 is stored as given and is
            // only rejected here.
            assertNotOutOfBounds(labelDistance) { "WorkflowDefinition.Transition.labelDistance must be in the [0.0, 1.0] range." }
        }

        override fun _transientId() = _transientId

        override fun _type() = "WorkflowDefinition.Route"

        /**
         * Trimming applies to name, label and condition only; references, numbers and points are
         * stored as given.
         */
        override fun withName(name: String) = copy(name = name.trim())

        override fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep = toStep)

        override fun withLabelDistance(labelDistance: Double) = copy(labelDistance = labelDistance)

        override fun withLabelOffset(labelOffset: Double) = copy(labelOffset = labelOffset)

        override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints = bendPoints)

        /**
         * toList copies the array, so later writes to the caller's array do not reach this Route.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>) = copy(bendPoints = bendPoints.toList())

        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()

        fun withLabel(label: String) = copy(label = label.trim())

        /**
         * The parameter is non-null, so this cannot reset condition back to null.
         */
        fun withCondition(condition: String) = copy(condition = condition.trim())

    }

    @Serializable
    @SerialName("Point")
    data class Point(
        val x: Int = 0,
        val y: Int = 0,
    ) : ModelObject() {

        companion object

        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        @Transient
        private val _fieldsMetadata = mapOf(
            "x" to LiteralValue("x", x, LiteralType.Integer),
            "y" to LiteralValue("y", y, LiteralType.Integer),
        )

        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        override fun _fieldsMetadata(): Map<String, Field> = _fieldsMetadata

        override fun _transientId() = _transientId

        override fun _type() = "WorkflowDefinition.Point"

        fun withX(x: Int) = copy(x = x)

        fun withY(y: Int) = copy(y = y)

    }
}
