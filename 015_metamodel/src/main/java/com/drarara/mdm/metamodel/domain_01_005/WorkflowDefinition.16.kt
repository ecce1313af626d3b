package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    /** The workflow's name. */
    val name: String = "",
) : VersionedModelObject() {
    /** The custom value constraints on this model object's properties. */
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf()
    /** The custom between-object constraints on this model object. */
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf()
    /** The field definitions for this model object. */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf()

    /** Represents the outgoing transition of a `StartEvent` step. */
    @Serializable @SerialName("StartEventTransition")
    data class StartEventTransition(
        /** The transition's name. */
        override val name: String = "",
        /** The step targeted by the transition. */
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        /** The transition label's distance to its source. */
        override val labelDistance: Double = 0.5.orDefault(0.0),
        /** The transition label's offset. */
        override val labelOffset: Double = 0.0,
        /** The transition's bend points. */
        override val bendPoints: List<Point> = listOf(),
    ) : Transition() {
        /** A random identifier for this model object. */
        @Transient
        override val _transientId: String = Random.Default.nextBytes(16).decodeToString()
        /** The custom value constraints on this model object's properties. */
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = setOf()
        /** The custom between-object constraints on this model object. */
        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = setOf()
        /** The field definitions for this model object. */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = name,
                literalType = LiteralType.String
            ),
            "toStep" to ModelObjectMetadata.Field.Reference(
                name = "toStep",
                nodeName = "...steps[*]",
                value = toStep
            ),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                name = "labelDistance",
                value = labelDistance,
                literalType = LiteralType.Number
            ),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                name = "labelOffset",
                value = labelOffset,
                literalType = LiteralType.Number
            ),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                typePropertyPath = listOf("WorkflowDefinition.Point"),
                value = bendPoints
            )
        )
        // Only the name is trimmed; every other `with` method stores its value as given. Each
        // returns a copy and leaves the receiver unchanged; the copy rebuilds `_fieldsMetadata`
        // from the new values and draws a fresh random `_transientId`.
        override fun withName(name: String): StartEventTransition = copy(name = name.trim())
        override fun withToStep(toStep: ModelObjectRef<Any>): StartEventTransition = copy(toStep = toStep)
        override fun withLabelDistance(labelDistance: Double): StartEventTransition = copy(labelDistance = labelDistance)
        override fun withLabelOffset(labelOffset: Double): StartEventTransition = copy(labelOffset = labelOffset)
        override fun withBendPoints(bendPoints: List<Point>): StartEventTransition = copy(bendPoints = bendPoints)
        // `toList` copies the array, so later writes to the caller's array do not reach this
        // transition.
        override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition = copy(bendPoints = bendPoints.toList<Point>())
        // Returns a new array on each call; writing to it does not change `bendPoints`.
        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray<Point>()
    }
}
