package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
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
 * By default the external constraint groups routes by name and reports "Duplicate key" for any
 * name used twice. Name is the natural key, and label defaults to the labelified name.
 */
@SerialName("WorkflowDefinition")
@Serializable
data class WorkflowDefinition(
    val name: String,
    val label: String,

    // Random id generated for each instance.
    private val _transientId: String = Random.nextBytes(16).decodeToString(),
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet(),
    private val _externalConstraints: Set<Constraint.External.Custom> =  setOf(
        Constraint.External.Custom("""
            FOR(
                routingKey IN IDENTICAL_VALUES_INDEX(routes, route -> route.name, error: "Duplicate key '@{routingKey}' in 'routes'")
                RETURN routingKey
            )
        """.trimIndent())
    ),
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =  mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            name = "name",
            value = name,
            type = LiteralType.String,
            naturalKey = true,
        ),
        "label" to ModelObjectMetadata.Field.LiteralValue(
            name = "label",
            value = label,
            type = LiteralType.String,
            defaultValue = "=labelify(name)$.orDefault(\"\")",
        ),
    ),
): VersionedModelObject() {

    override val constraints: Set<Constraint.Internal.Custom> get() = _constraints

    override val externalConstraints: Set<Constraint.External.Custom> get() = _externalConstraints

    /**
     * The default metadata captures name and label as they were at construction. Because it is a
     * constructor parameter, copy() keeps the old map unless a new one is passed.
     */
    override val fieldsMetadata: Map<String, ModelObjectMetadata.Field> get() = _fieldsMetadata

    /**
    * A transition to another step, with an optional condition.
    */
    @SerialName("Route")
    @Serializable
    data class Route(
        override val name: String = "",
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = listOf(),
        val label: String = name.labelify().orDefault(""),
        val condition: String? = null,
    ): Transition() {

        // Random id generated for each instance, not serialized.
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        override val transientId: String get() = _transientId

        override val constraints: Set<Constraint.Internal.Custom> get() = _constraints


        override val externalConstraints: Set<Constraint.External.Custom> get() = _externalConstraints

        /**
         * Declared in the body, so it is rebuilt from the current values on every construction,
         * including copy() and decoding.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = name,
                type = LiteralType.String,
            ),
            "toStep" to ModelObjectMetadata.Field.Reference(
                name = "toStep",
                reference = toStep,
                modelObjectExpression = "...steps[*]",
            ),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                name = "labelDistance",
                value = labelDistance,
                type = LiteralType.Number,
            ),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                name = "labelOffset",
                value = labelOffset,
                type = LiteralType.Number,
            ),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                name = "bendPoints",
                reference = null,
                modelObjectNames = listOf("WorkflowDefinition.Point"),
                objects = bendPoints,
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                name = "label",
                value = label,
                type = LiteralType.String,
            ),
            "condition" to ModelObjectMetadata.Field.LiteralValue(
                name = "condition",
                value = condition,
                type = LiteralType.String,
            ),
        )

        override val fieldsMetadata: Map<String, ModelObjectMetadata.Field> get() = _fieldsMetadata

    }

    /**
     * A router step with its outgoing [routes], also indexed by route name in [routesByKey].
     */
    @SerialName("Router")
    @Serializable
    data class Router(
        override val name: String,
        override val position: Point,
        val label: String,
        val routes: List<Route>,
    ): Step() {

        // Random id generated for each instance, not serialized.
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        /**
         * As a body property it is excluded from equals, hashCode and copy(), so even an equal
         * copy gets a fresh random id.
         */
        override val transientId: String get() = _transientId

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        override val constraints: Set<Constraint.Internal.Custom> get() = _constraints

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        override val externalConstraints: Set<Constraint.External.Custom> get() = _externalConstraints

        /**
         * Routes are referenced by their "name" field, the same key that routesByKey uses.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = name,
                type = LiteralType.String,
            ),
            "position" to ModelObjectMetadata.Field.ObjectValue(
                name = "position",
                obj = position,
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                name = "label",
                value = label,
                type = LiteralType.String,
            ),
            "routes" to ModelObjectMetadata.Field.ObjectCollection(
                name = "routes",
                reference = "name",
                modelObjectNames = listOf("WorkflowDefinition.Route"),
                objects = routes,
            ),
        )

        override val fieldsMetadata: Map<String, ModelObjectMetadata.Field> get() = _fieldsMetadata

        /**
         * Built from routes on every construction and left out of serialization, so decoding
         * rebuilds it. associateBy keeps the last route for a repeated name, so duplicates
         * collapse here; the duplicate-key constraint on WorkflowDefinition is what reports them.
         * Empty routes give an empty map.
         */
        @Transient
        val routesByKey: Map<String, Route> = routes.associateBy { it.name }
    }

}
