package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    val label: String,
    val rootEntities: List<DataAuthoringRootEntityDefinition>,
    val steps: List<Step>,
    val generalProperties: GeneralProperties,
) : VersionedModelObject() {

    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(
        val collection: ModelObjectRef<Any>? = null,
    ) : ModelObject() {
        /**
         * Not serialized. A new random value is drawn for every instance, including each copy made
         * by the with* methods, so it does not survive a copy or a serialization round trip.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        override fun _type(): String = "WorkflowDefinition.MyTasksConfiguration"

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        /**
         * Built from the field values at construction. Because the with* methods go through
         * copy(), each returned instance gets metadata that matches its new values.
         */
        @Transient
        override val _fieldsMetadata = mapOf(
            "collection" to ModelObjectMetadata.Field.Reference(
                "collection",
                collection,
                "//mda:entities[name=..entity.name].collections[*]"
            )
        )

        /**
         * Returns a new instance and leaves this one unchanged. The non-null argument cannot reset
         * the reference back to its null default.
         */
        fun withCollection(collection: ModelObjectRef<Any>) =
            copy(collection = collection)
    }

    /**
     * Both coordinates default to 0, so a Point with no values is the origin.
     */
    @Serializable
    @SerialName("Point")
    data class Point(
        val x: Int = 0,
        val y: Int = 0,
    ) : ModelObject() {
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        override fun _type(): String = "WorkflowDefinition.Point"

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        @Transient
        override val _fieldsMetadata = mapOf(
            "x" to ModelObjectMetadata.Field.LiteralValue("x", x, LiteralType.Integer),
            "y" to ModelObjectMetadata.Field.LiteralValue("y", y, LiteralType.Integer)
        )

        fun withX(x: Int) =
            copy(x = x)

        fun withY(y: Int) =
            copy(y = y)
    }

    /**
     * label and condition are passed to the Transition constructor and also overridden here, so
     * both see the same values.
     */
    @Serializable
    @SerialName("Route")
    data class Route(
        override val name: String,
        val toStep: ModelObjectRef<Any>,
        val labelDistance: Double = 0.0,
        val labelOffset: Double = 0.0,
        val bendPoints: List<Point> = listOf(),
        override val label: String = "",
        override val condition: String? = null,
    ) : Transition(
        label,
        condition
    ) {
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        override fun _type(): String = "WorkflowDefinition.Route"

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        /**
         * The map keys are the property names. Point is a named class, so its qualifiedName is
         * never null and the !! cannot throw.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String
            ),
            "toStep" to ModelObjectMetadata.Field.Reference(
                "toStep",
                toStep,
                "//mda:workflow-definitions[name=..workflowDefinition.name]/steps[*]"
            ),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                "labelDistance",
                labelDistance,
                LiteralType.Float
            ),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                "labelOffset",
                labelOffset,
                LiteralType.Float
            ),
            "bendPoints" to ModelObjectMetadata.Field.List(
                "bendPoints",
                bendPoints,
                ModelObjectMetadata.Field.NestedObject(
                    "bendPoints",
                    "",
                    Point::class.qualifiedName!!
                )
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label",
                label,
                LiteralType.String
            ),
            "condition" to ModelObjectMetadata.Field.LiteralValue(
                "condition",
                condition,
                LiteralType.String
            )
        )

        /**
         * Replaces the whole list rather than appending to it. An empty list leaves the route with
         * no bend points.
         */
        fun withBendPoints(bendPoints: List<Point>) =
            copy(bendPoints = bendPoints)
    }
}
