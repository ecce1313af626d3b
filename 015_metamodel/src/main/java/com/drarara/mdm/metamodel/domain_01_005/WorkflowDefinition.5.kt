package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

/**
 * The internal constructor means instances can only be created inside this module.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition internal constructor(
    val name: String,
    val label: String,
) : VersionedModelObject() {

    /**
     * Transition to a target step, with the placement of its label, its bend points and an optional label.
     */
    @Serializable
    @SerialName("AutomationTransition")
    data class AutomationTransition(
        val name: String = "",
        val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        val labelDistance: Double = 0.5.orDefault(0.0),
        val labelOffset: Double = 0.0,
        val bendPoints: List<Point> = listOf(),
        val label: String? = name.labelify().orDefault("")
    ) : Transition() {
        // Random identifier, not part of the serialized form
        private val _transientId = Random.nextBytes(16).decodeToString()
        /**
         * This type declares no custom internal or external constraints.
         */
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()
        /**
         * Built once per instance from the constructor values. Each with-method goes through
         * copy(), which reruns this initializer, so the metadata always matches the fields.
         */
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String
            ),
            "toStep" to ModelObjectMetadata.Field.Reference(
                "toStep",
                toStep,
                "...steps[*]"
            ),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                "labelDistance",
                labelDistance,
                LiteralType.Number
            ),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                "labelOffset",
                labelOffset,
                LiteralType.Number
            ),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                "bendPoints",
                null,
                null,
                listOf("WorkflowDefinition.Point"),
                bendPoints
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label",
                label,
                LiteralType.String
            )
        )

        /**
         * copy() passes the current label through, so the label is derived from name only on first
         * construction, never on later copies.
         */
        override fun withToStep(toStep: ModelObjectRef<Any>) =
            copy(toStep = toStep)

        override fun withLabelDistance(labelDistance: Double) =
            copy(labelDistance = labelDistance)

        override fun withLabelOffset(labelOffset: Double) =
            copy(labelOffset = labelOffset)

        override fun withBendPoints(bendPoints: List<Point>) =
            copy(bendPoints = bendPoints)

        /**
         * toList() copies the elements, so later writes to the caller's array do not reach this
         * transition.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>) =
            copy(bendPoints = bendPoints.toList())

        /**
         * Returns a new array on every read, so changing it leaves bendPoints untouched.
         */
        override val bendPointsArray: Array<Point>
            get() = bendPoints.toTypedArray()

        /**
         * Only this path trims the label. A label passed to the constructor is stored as given.
         */
        fun withLabel(label: String) =
            copy(label = label.trim())
    }
}
