package com.drarara.mdm.metamodel.domain_01_007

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
    val name: String,
) : VersionedModelObject() {

    // Transition that starts a workflow, with its label geometry, bend points and name.
    @Serializable
    @SerialName("StartEventTransition")
    data class StartEventTransition(
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        override val labelDistance: Double = orDefault(0.5, 0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = orDefault("outgoing", ""),
    ) : Transition(){

        // Per-instance id, never serialized
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // toStep refers to one of the workflow's steps
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", null, types = listOf("WorkflowDefinition.Point"), value = bendPoints),
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
        )

        /**
         * Qualified by the outer class, in the same form as the "WorkflowDefinition.Point" entry
         * in _fieldsMetadata.
         */
        override fun _type(): String = "WorkflowDefinition.StartEventTransition"

        /**
         * Builds a new array on every read, so writes to it never reach bendPoints.
         */
        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()

            /**
             * Each with* call goes through copy, which reruns the initializers, so the result gets
             * a fresh _transientId and rebuilt _fieldsMetadata.
             */
            override fun withToStep(toStep: ModelObjectRef<Any>): StartEventTransition = copy(toStep = toStep)

            override fun withLabelDistance(labelDistance: Double): StartEventTransition = copy(labelDistance = labelDistance)

            override fun withLabelOffset(labelOffset: Double): StartEventTransition = copy(labelOffset = labelOffset)

            override fun withBendPoints(bendPoints: List<Point>): StartEventTransition = copy(bendPoints = bendPoints)

            /**
             * toList copies the elements, so later writes to the passed array leave this
             * transition unchanged.
             */
            override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition = copy(bendPoints =bendPoints.toList())

            /**
             * Only this path trims the name; a name passed to the constructor or copy is kept as
             * given.
             */
            fun withName(name: String): StartEventTransition = copy(name = name.trim())

    }

}
