package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The workflow definition.
 * @property name The workflow name.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition: VersionedModelObject() {

    /**
     * lateinit: reading any of these before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var name: String
    private lateinit var _constraints: Set<Constraint.Internal.Custom>
    private lateinit var _externalConstraints: Set<Constraint.External.Custom>
    private lateinit var _fieldsMetadata: Map<String, ModelObjectMetadata.Field>

    /**
     * A start event transition.
     * @property name The name.
     * @property toStep The step the transition leads to.
     * @property labelDistance The label distance along the transition.
     * @property labelOffset The offset from the transition path.
     * @property bendPoints The list of bend points.
     */
    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        override val name: String = "",
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = listOf()
    ): Transition() {
        // Per-instance identifier built from random bytes; never serialized.
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        // Always empty here and not serialized; after decoding, the initializer supplies the empty
        // set again.
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        // Built once from the constructor values. The properties are vals, so the map stays in
        // step with them, and each with* copy builds its own map.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name",name, LiteralType.String),
            "toStep" to ModelObjectMetadata.Field.Reference("toStep",toStep, "...steps[*]"),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance",labelDistance, LiteralType.Number),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset",labelOffset, LiteralType.Number),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", null, types = listOf("WorkflowDefinition.Point"), value = bendPoints),
        )

		override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.StartEventTransition"

        // Only the name is trimmed; the other with* methods store their argument as given. Each
        // copy reruns the initializers, so it gets a new transient id and metadata built from its
        // own values.
        override fun withName(name: String): StartEventTransition = copy(name = name.trim())

        override fun withToStep(toStep: ModelObjectRef<Any>): StartEventTransition = copy(toStep = toStep)

        override fun withLabelDistance(labelDistance: Double): StartEventTransition = copy(labelDistance = labelDistance)

        override fun withLabelOffset(labelOffset: Double): StartEventTransition = copy(labelOffset = labelOffset)

        override fun withBendPoints(bendPoints: List<Point>): StartEventTransition = copy(bendPoints = bendPoints)

        // The array is copied into a new list, so later writes to the caller's array do not reach
        // this transition.
        override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition = copy(bendPoints = bendPoints.toList())

        // Returns a new array on each call; writing to it leaves bendPoints unchanged.
        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()
    }

}
