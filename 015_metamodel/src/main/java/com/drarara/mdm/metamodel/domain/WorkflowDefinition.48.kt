package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    override val label: String = orDefault(labelify(name), ""),
) : VersionedModelObject(), Labeled {
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()
    @Transient
    val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient
    val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            "name",
            name,
            LiteralType.String,
            setOf(Constraint.Internal.Required),
            emptySet(),
            mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
            ),
        ),
        "label" to ModelObjectMetadata.Field.LiteralValue(
            "label",
            label,
            LiteralType.String,
            setOf(Constraint.Internal.Required),
            emptySet(),
            mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                "side" to ModelObjectMetadata.Field.UIOptions(order = 1),
            ),
        ),
    )
    @Transient
    var _internalComputedValues: Set<ComputedValue.Internal> = mutableSetOf(
        ComputedValue.Internal {
            // The block's value is its last expression, labelify(this.name). `this` here is the
            // enclosing instance captured at construction, not a parameter.
            this._transientId
            labelify(this.name)
        },
    )
    @Transient
    var _externalComputedValues: Map<String, ComputedValue.External> = mutableMapOf()

    @Serializable
    @SerialName("Router")
    data class Router(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = orDefault(labelify(name), ""),
        val routes: List<Route> = listOf(),
    ) : Step(), Labeled {
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        // Routes are keyed by "name" and accept only "WorkflowDefinition.Route" items. Keys must
        // be unique, and at least one route is declared.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0),
                ),
            ),
            "label" to ModelObjectMetadata.Field.LiteralValue(
                "label",
                label,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 1),
                ),
            ),
            "position" to ModelObjectMetadata.Field.ObjectValue(
                "position",
                position,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, order = 2),
                ),
            ),
            "routes" to ModelObjectMetadata.Field.ObjectCollection(
                "routes",
                "name",
                null,
                listOf(
                    "WorkflowDefinition.Route"
                ),
                routes,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.DuplicateKey(),
                    Constraint.Internal.KeyPattern(),
                    Constraint.Internal.MinItems(1),
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 3),
                ),
            ),
        )
        @Transient
        var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj ->
                with(obj as Router) {
                    label
                    labelify(name)
                }
            },
        )
        @Transient
        var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Routes indexed by their name
        @Transient
        private val routesByKey: Map<String, Route> = routes.associateBy { it.name }

        // Replaces every route whose name matches. When none matches, the list is unchanged and
        // nothing is appended.
        fun withRoutesItem(routesItem: Route): Router {
            return this.copy(routes = this.routes.map {
                if(it.name == routesItem.name) routesItem
                else it
            }).also {
                // copy() reruns the body initializers, which would reset these vars to their
                // defaults. Reassigning them carries the caller's computed values over to the new
                // instance.
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        // The duplicate-name check runs before the type check, so a taken name fails even for an
        // unknown type. The new route has only its name set and is appended last.
        fun withNewRoutesItem(type: String, name: String): Router {
            when {
                this.routes.any { it.name == name } ->
                    throw IllegalStateException("Object with key 'name' already exists in this collection")
                type == "WorkflowDefinition.Route" -> {
                    val item = Route(name = name)
                    return this.copy(routes = this.routes + item).also {
                        it._externalComputedValues = this._externalComputedValues
                        it._internalComputedValues = this._internalComputedValues
                    }
                }
                else -> throw IllegalStateException("$type: unexpected type for routes")
            }
        }

        // Removes every route with that name, and an unknown name yields an equal copy. This can
        // leave the list below the MinItems(1) declared in the metadata.
        fun withoutRoutesItem(name: String): Router {
            return this.copy(routes = this.routes.filter { it.name != name }).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        // The index is built once per instance. It stays in step because every change goes through
        // copy(). With duplicate names, associateBy keeps the last route, and an unknown name
        // gives null.
        fun getRoutesItem(name: String): Route? = routesByKey[name]
    }
}
