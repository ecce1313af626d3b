package com.drarara.mdm.metamodel.domain_01_007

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

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {

    /**
     * The label default reads name, so name must stay declared before label. Equality and hashCode
     * cover only constructor parameters, so two equal routes can still carry different
     * _transientId values.
     */
    @Serializable
    @SerialName("Route")
    data class Route(
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        override val labelDistance: Double = orDefault(0.5, 0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = listOf(),
        val name: String = "",
        val label: String = orDefault(labelify(name), ""),
        val condition: String? = null,
    ) : Transition() {
        // Random per-instance id
        override val _transientId: String = Random.nextBytes(16).decodeToString()
        /**
         * Empty, so routes get no custom checks.
         */
        override val _constraints = setOf<Constraint.Internal.Custom>()
        override val _externalConstraints = setOf<Constraint.External.Custom>()
        /**
         * Built once from the constructor values. Because every field is a val, it cannot drift
         * from them; copy() builds a fresh map.
         */
        override val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>(
            "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
            "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
            "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
            "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", null, null, listOf("WorkflowDefinition.Point"), bendPoints),
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "condition" to ModelObjectMetadata.Field.LiteralValue("condition", condition, LiteralType.String),
        )
    }

    @Serializable
    @SerialName("Router")
    data class Router(
        override val name: String,
        override val position: Point,
        val label: String,
        val routes: List<Route>,
    ) : Step() {
        // Random per-instance id
        override val _transientId: String = Random.nextBytes(16).decodeToString()
        /**
         * Empty, so routers get no custom checks.
         */
        override val _constraints = setOf<Constraint.Internal.Custom>()
        override val _externalConstraints = setOf<Constraint.External.Custom>()
        /**
         * Routes are keyed by "name" here, the same key routesByKey uses below.
         */
        override val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "routes" to ModelObjectMetadata.Field.ObjectCollection("routes", "name", null, listOf("WorkflowDefinition.Route"), routes),
        )
        /**
         * associateBy keeps the last route for a repeated name, so earlier routes with the same
         * name cannot be looked up. Routes left with the default empty name also share one key.
         */
        private val routesByKey = routes.associateBy(Route::name)
    }

}
