package com.drarara.mdm.metamodel.domain_01_011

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
    override val label: String,
) : VersionedModelObject(), Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet<ComputedValue.Internal>()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap<String, ComputedValue.External>()

    // Workflow step that holds named routes, copies itself when changed, and keeps a lookup by route name.
    @Serializable
    @SerialName("Router")
    data class Router(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        val routes: List<Route> = emptyList(),
    ) : Step(), Labeled {

        // Marked @Transient, so these are left out of serialization and a decoded Router starts
        // with empty computed values.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet<ComputedValue.Internal>()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap<String, ComputedValue.External>()
        // Routes indexed by name, used by getRoutesItem.
        @Transient
        private val routesByKey: Map<String, Route> = routes.associateBy { it.name }

        override fun _type(): String {
            return "WorkflowDefinition.Router"
        }

        override fun _clone(): Router {
            // copy() carries only constructor properties, so the @Transient fields start empty
            // again and the computed values are copied over below. routesByKey is rebuilt from the
            // copied routes.
            val result = this.copy()
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        override fun _constraints(): Nothing {
            error("Not implemented")
        }

        override fun _externalConstraints(): Nothing {
            error("Not implemented")
        }

        override fun _externalComputedValues(): Nothing {
            error("Not implemented")
        }

        override fun _transientId(): Nothing {
            error("Not implemented")
        }

        override fun _uiComponent(location: String): Nothing {
            error("Not implemented")
        }

        override fun _fieldsMetadata(): Nothing {
            error("Not implemented")
        }

        override fun withName(name: String): Router {
            // Only the name changes. The label keeps its current value and is not derived again
            // from the new name.
            val result = this.copy(name = name.trim())
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        fun withLabel(label: String): Router {
            val result = this.copy(label = label.trim())
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        override fun withPosition(position: Point): Router {
            val result = this.copy(position = position)
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        fun withRoutes(routes: List<Route>): Router {
            val result = this.copy(routes = routes)
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        fun withRoutesArray(routes: Array<Route>): Router {
            val result = this.copy(routes = routes.toList())
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        fun getRoutesArray(): Array<Route> {
            return this.routes.toTypedArray()
        }

        fun withRoutesItem(routesItem: Route): Router {
            // Every route whose name matches is replaced. If none matches, the list stays the same
            // and nothing is appended.
            val result = this.copy(routes = this.routes.map {
                if(it.name == routesItem.name) {
                    routesItem
                } else {
                    it
                }
            })
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        fun withNewRoutesItem(type: String, name: String): Router {
            // A name already in use is rejected with IllegalStateException before the type is
            // checked.
            val existing = this.routes.firstOrNull { it.name == name }
            if (existing != null) {
                error("Object with key 'name' already exists in this collection")
            }
            when(type) {
                "WorkflowDefinition.Route" -> {
                    val item = Route(
                        name = name
                    )
                    // The new route is added at the end of the list.
                    val result = this.copy(routes = this.routes + item)
                    result._externalComputedValues = this._externalComputedValues
                    result._internalComputedValues = this._internalComputedValues
                    return result
                }
                else -> error("$type: unexpected type for routes")
            }
        }

        fun withoutRoutesItem(name: String): Router {
            // Every route with that name is removed. An unknown name gives a copy with the same
            // routes.
            val result = this.copy(routes = this.routes.filter { it.name != name })
            result._externalComputedValues = this._externalComputedValues
            result._internalComputedValues = this._internalComputedValues
            return result
        }

        fun getRoutesItem(name: String): Route? {
            // Returns null when no route has this name.
            return routesByKey[name]
        }
    }
}
