package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The label is taken from the name only when it is omitted at construction.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    val label: String = name.labelify().orDefault(""),
) : VersionedModelObject("01_005") {

    // Random per-instance id, never serialized
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Serializable
    @SerialName("Route")
    data class Route(
        override val name: String = "",
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val label: String = name.labelify().orDefault(""),
        val condition: String? = null
    ) : Transition() {
        // Trims the name but keeps the current label, because copy passes the existing label and
        // does not derive it again from the new name.
        override fun withName(name: String): Route {
            return copy(name = name.trim())
        }
        override fun withToStep(toStep: ModelObjectRef<Any>): Route {
            return copy(toStep = toStep)
        }
        override fun withLabelDistance(labelDistance: Double): Route {
            return copy(labelDistance = labelDistance)
        }
        override fun withLabelOffset(labelOffset: Double): Route {
            return copy(labelOffset = labelOffset)
        }
        override fun withBendPoints(bendPoints: List<Point>): Route {
            return copy(bendPoints = bendPoints)
        }
        // toList copies the array, so later writes to the caller's array do not reach this route.
        override fun withBendPointsArray(bendPoints: Array<Point>): Route {
            return copy(bendPoints = bendPoints.toList())
        }
        // Returns a fresh array on each call, and writing to it leaves bendPoints unchanged.
        override fun getBendPointsArray(): Array<Point> {
            return bendPoints.toTypedArray()
        }
        fun withLabel(label: String): Route {
            return copy(label = label.trim())
        }
        // The result always holds a trimmed, non-null condition. Only the constructor default
        // gives null.
        fun withCondition(condition: String): Route {
            return copy(condition = condition.trim())
        }

        // Built in the constructor, so each copy or with* call rebuilds this map from the new
        // values and also draws a new transient id.
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
                "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
                "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
                "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
                "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", null, null, listOf("WorkflowDefinition.Point"), bendPoints),
                "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
                "condition" to ModelObjectMetadata.Field.LiteralValue("condition", condition, LiteralType.String)
            )

        // Random per-instance id, never serialized
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()
        override val _type: String
            get() = "WorkflowDefinition.Route"
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    }
}
