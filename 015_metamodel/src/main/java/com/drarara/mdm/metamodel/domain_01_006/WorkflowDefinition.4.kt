package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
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
class WorkflowDefinition(
    val name: String = "",
    val label: String = "",
) : VersionedModelObject() {

    // Random per-instance id, never serialized
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
        "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
    )

    /**
     * The type default depends on the declaration order of AutomationType entries.
     */
    @Serializable
    @SerialName("Automation")
    class Automation(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = "",
        override val icon: String? = null,
        val type: AutomationType = AutomationType.entries.first(),
        override val integrationJob: ModelObjectRef<Any>? = null,
        override val submitUserExpression: String? = null,
        val transition: AutomationTransition = AutomationTransition(),
    ) : Task()

    /**
     * equals and hashCode come only from the constructor values, so the transient id and metadata
     * never affect equality, and each copy() gets a fresh random id.
     */
    @Serializable
    @SerialName("AutomationTransition")
    data class AutomationTransition(
        override val name: String = "",
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val label: String? = name.labelify().orDefault(""),
    ) : Transition() {

        // Random per-instance id, never serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Built once per instance from the constructor values; every with* method returns a copy,
        // which rebuilds this map, so it always matches the fields.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                types = listOf("WorkflowDefinition.Point"),
                value = bendPoints,
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        // This differs from the serial name, which is only "AutomationTransition".
        override fun _type(): String = "WorkflowDefinition.AutomationTransition"

        // copy() passes the current label along, so renaming trims the new name but leaves the
        // label as it was; the label is only derived from the name when it is not given at
        // construction.
        override fun withName(name: String): AutomationTransition = copy(name = name.trim())

        override fun withToStep(toStep: ModelObjectRef<Any>): AutomationTransition = copy(toStep = toStep)

        override fun withLabelDistance(labelDistance: Double): AutomationTransition =
            copy(labelDistance = labelDistance)

        override fun withLabelOffset(labelOffset: Double): AutomationTransition = copy(labelOffset = labelOffset)

        override fun withBendPoints(bendPoints: List<Point>): AutomationTransition = copy(bendPoints = bendPoints)

        // toList() copies the array, so later writes to the caller's array do not reach this
        // transition.
        override fun withBendPointsArray(bendPoints: Array<Point>): AutomationTransition =
            copy(bendPoints = bendPoints.toList())

        // Returns a new array each call; changing it leaves bendPoints unchanged.
        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()

        // Trimmed like the name; the other with* methods store their values unchanged.
        fun withLabel(label: String): AutomationTransition = copy(label = label.trim())
    }
}
