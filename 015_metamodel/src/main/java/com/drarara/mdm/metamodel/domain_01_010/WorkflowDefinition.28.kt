package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    override val name: String,
    override val label: String
) : VersionedModelObject(), Labeled {

    /**
     * Transient, so these are not serialized and start empty on every new or decoded instance.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("Router")
    data class Router(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        @SerialName(value = "routes") val routes: List<Route> = emptyList()
    ) : Step(), Labeled {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Routes indexed by name, built once when the router is created.
        @Transient
        private val routesByKey: Map<String, Route> = routes.associateBy { it.name }

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        override fun _type(): String = "WorkflowDefinition.Router"

        override fun _clone(): Router {
            // copy() only carries constructor parameters, and the transient fields restart empty,
            // so every copy below puts the computed values back by hand.
            return copy().also { result ->
                result._externalComputedValues = this@Router._externalComputedValues
                result._internalComputedValues = this@Router._internalComputedValues
            }
        }

        override fun withName(name: String): Router {
            // Only the name changes here; the label keeps its current value and is not derived
            // again from the new name.
            return copy(name = name.trim()).also { result ->
                result._externalComputedValues = this@Router._externalComputedValues
                result._internalComputedValues = this@Router._internalComputedValues
            }
        }

        fun withLabel(label: String): Router {
            return copy(label = label.trim()).also { result ->
                result._externalComputedValues = this@Router._externalComputedValues
                result._internalComputedValues = this@Router._internalComputedValues
            }
        }

        override fun withPosition(position: Point): Router {
            return copy(position = position).also { result ->
                result._externalComputedValues = this@Router._externalComputedValues
                result._internalComputedValues = this@Router._internalComputedValues
            }
        }

        fun withRoutes(routes: List<Route>): Router {
            return copy(routes = routes).also { result ->
                result._externalComputedValues = this@Router._externalComputedValues
                result._internalComputedValues = this@Router._internalComputedValues
            }
        }

        fun withRoutesArray(routes: Array<Route>): Router {
            return copy(routes = routes.toList()).also { result ->
                result._externalComputedValues = this@Router._externalComputedValues
                result._internalComputedValues = this@Router._internalComputedValues
            }
        }

        // Builds a new array on each read, so writing into it never changes routes.
        val routesArray: Array<Route>
            get() = routes.toTypedArray()

        fun withRoutesItem(routesItem: Route): Router {
            // Every route whose name matches is replaced in place, keeping list order; if none
            // match, the routes stay as they were and nothing is appended.
            return copy(
                routes = routes.map { item ->
                    if (item.name == routesItem.name) routesItem else item
                }
            ).also { result ->
                    result._externalComputedValues = this@Router._externalComputedValues
                    result._internalComputedValues = this@Router._internalComputedValues
                }
        }

        fun withNewRoutesItem(type: String, name: String): Router {
            // The duplicate-name check runs before the type check, so a taken name fails even when
            // the type is also wrong.
            if (routes.firstOrNull { it.name == name } != null) error("Object with key 'name' already exists in this collection")
            return when (type) {
                "WorkflowDefinition.Route" -> {
                    val route = Route(name = name)
                    copy(routes = routes + route).also { result ->
                        result._externalComputedValues = this@Router._externalComputedValues
                        result._internalComputedValues = this@Router._internalComputedValues
                    }
                }
                else -> error("$type: unexpected type for routes")
            }
        }

        fun withoutRoutesItem(name: String): Router {
            // Removes every route with this name; an unknown name leaves the routes unchanged.
            return copy(routes = routes.filter { it.name != name }).also { result ->
                result._externalComputedValues = this@Router._externalComputedValues
                result._internalComputedValues = this@Router._internalComputedValues
            }
        }

        // Reads the index built from routes; if two routes share a name, the later one wins here.
        fun getRoutesItem(name: String): Route? = routesByKey[name]
    }
}
