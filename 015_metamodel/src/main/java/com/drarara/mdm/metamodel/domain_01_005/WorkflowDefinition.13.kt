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
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * Immutable, serializable workflow definition. Only name and label are serialized state; the
 * underscore-prefixed members are transient and built again for each instance.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    override val name: String,
    val label: String
): VersionedModelObject() {
    /**
     * A named transition to another step. With no arguments it points at an empty reference and
     * takes its label from the name.
     */
    @Serializable
    @SerialName("Route")
    class Route(
        override val name: String = "",
        val toStep: ModelObjectRef<Any> = ModelObjectRef.ensureRef<Any>(""),
        override val labelDistance: Double = 0.0,
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = listOf(),
        override val label: String = name.labelify().orDefault(""),
        override val condition: String? = null
    ): Transition() {

    }

    /**
     * Every with* method returns a new copy and leaves this one unchanged, so the route index, id
     * and metadata are rebuilt for the copy.
     */
    @Serializable
    @SerialName("Router")
    data class Router(
        override val name: String = "",
        override val position: Point = Point(),
        val label: String = name.labelify().orDefault(""),
        val routes: List<Route> = listOf()
    ): Step() {
        // Routes indexed by their name, used by getRoutesItem
        @Transient
        private val routesByKey = routes.associateBy { it.name }

        /**
         * Trims surrounding whitespace, so " a " is stored as "a". The label is not derived again
         * from the new name.
         */
        override fun withName(name: String): Router {
            return this.copy(name = name.trim())
        }

        override fun withPosition(position: Point): Router {
            return this.copy(position = position)
        }

        fun withLabel(label: String): Router {
            return this.copy(label = label.trim())
        }

        fun withRoutes(routes: List<Route>): Router {
            return this.copy(routes = routes)
        }

        fun withRoutesArray(routes: Array<Route>): Router {
            return this.copy(routes = routes.toList())
        }

        fun getRoutesArray(): Array<Route> {
            return this.routes.toTypedArray()
        }

        fun withRoutesItem(routesItem: Route): Router {
            // Replaces every route whose name matches. If none matches, the list is returned
            // unchanged and the item is not appended.
            return this.copy(routes = this.routes.map { if (it.name == routesItem.name) routesItem else it })
        }

        fun withNewRoutesItem(type: String, name: String): Router {
            // Names are the collection key, so a duplicate fails with IllegalStateException before
            // the type is checked.
            if (this.routes.any { it.name == name }) {
                error("Object with key 'name' already exists in this collection")
            }
            // Only "WorkflowDefinition.Route" is accepted. The new route gets an empty target,
            // zero geometry and a label derived from its name.
            return when (type) {
                "WorkflowDefinition.Route" -> {
                    val item = Route(
                        name = name
                    )
                    this.copy(routes = this.routes + item)
                }
                else -> error("$type: unexpected type for routes")
            }
        }

        /**
         * Removes every route with that name. An unknown name leaves the list as it is.
         */
        fun withoutRoutesItem(name: String): Router {
            return this.copy(routes = this.routes.filter { it.name != name })
        }

        /**
         * Returns null for an unknown name. If routes given to the constructor or to withRoutes
         * share a name, the last one in the list wins.
         */
        fun getRoutesItem(name: String): Route? {
            return this.routesByKey[name]
        }

        /**
         * A new random value is drawn for every instance and is not serialized, so each copy made
         * by a with* method, and each deserialized object, gets its own id.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        override fun _type(): String {
            return "WorkflowDefinition.Router"
        }

        override fun _transientId(): String {
            return _transientId
        }

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        /**
         * Built from the field values at construction. Since they are vals, it matches this
         * instance for its whole life.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = this.name,
                literalType = LiteralType.String
            ),
            "position" to ModelObjectMetadata.Field.ObjectValue(
                name = "position",
                value = this.position
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                name = "label",
                value = this.label,
                literalType = LiteralType.String
            ),
            "routes" to ModelObjectMetadata.Field.ObjectCollection(
                name = "routes",
                key = "name",
                types = listOf("WorkflowDefinition.Route"),
                value = this.routes
            )
        )
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }
    }

    override fun _type(): String {
        return "WorkflowDefinition"
    }

    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()
    override fun _transientId(): String {
        return _transientId
    }

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    override fun _constraints(): Set<Constraint.Internal.Custom> {
        return _constraints
    }

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    override fun _externalConstraints(): Set<Constraint.External.Custom> {
        return _externalConstraints
    }

    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            name = "name",
            value = this.name,
            literalType = LiteralType.String
        ),
        "label" to ModelObjectMetadata.Field.LiteralValue(
            name = "label",
            value = this.label,
            literalType = LiteralType.String
        )
    )
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
        return _fieldsMetadata
    }

}
