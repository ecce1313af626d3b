package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/*
 * The WorkflowDefinition class: its backing fields and the nested Router
 * step, which keeps an ordered list of routes and a lookup by route name.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
    override val name: String,
    override val label: String
) : VersionedModelObject(), Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("Router")
    public data class Router(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = labelify(name).orDefault(""),
        public val routes: List<Route> = emptyList()
    ) : Step(), Labeled {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Built once per instance from routes, so every copy rebuilds it. With duplicate route
        // names, associateBy keeps the last one, so lookups return the later route.
        @Transient
        private val routesByKey = this.routes.associateBy { it.name }

        override fun _constraints(): Nothing = throw IllegalStateException("Not implemented")

        override fun _externalConstraints(): Nothing = throw IllegalStateException("Not implemented")

        override fun _fieldsMetadata(): Nothing = throw IllegalStateException("Not implemented")

        override fun _externalComputedValues(): Nothing = throw IllegalStateException("Not implemented")

        override fun _transientId(): Nothing = throw IllegalStateException("Not implemented")

        override fun _uiComponent(location: String): Nothing = throw IllegalStateException("Not implemented")

        override fun _type(): String = "WorkflowDefinition.Router"

        // Builds a new array on each read, so writing to it does not change routes.
        public val routesArray: Array<Route> get() = this.routes.toTypedArray()

        // copy() only carries constructor properties. The computed-value fields are declared in
        // the body, so each copy reassigns them here or they would reset to empty.
        public override fun _clone(): Router = copy().also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        // copy passes the current label, so renaming does not re-derive the label from the new
        // name.
        public override fun withName(name: String): Router = copy(name = name.trim()).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues  }

        public fun withLabel(label: String): Router = copy(label = label.trim()).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues  }

        public override fun withPosition(position: Point): Router = copy(position = position).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues  }

        public fun withRoutes(routes: List<Route>): Router = copy(routes = routes).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues  }

        public fun withRoutesArray(routes: Array<Route>): Router = copy(routes = routes.toList()).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues  }

        // Replaces every route whose name matches. With no match the list comes back unchanged and
        // nothing is appended.
        public fun withRoutesItem(routesItem: Route): Router = copy(routes = this.routes.map {  if(it.name == routesItem.name) routesItem else it }).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues  }

        public fun withNewRoutesItem(type: String, name: String): Router {
             // The duplicate check runs before the type check, so an existing name fails even with
             // an unknown type.
             if (routes.any { it.name == name }) {
                 throw IllegalStateException("Object with key 'name' already exists in this collection")
             }
             if( type == "WorkflowDefinition.Route") {
                 val item = Route(
                         name = name
                 )
                 // The new route goes at the end, keeping the existing order.
                 return copy(routes = this.routes + item).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }
             }
             throw IllegalStateException("$type: unexpected type for routes")
        }

        // Removes every route with that name. An unknown name gives an equal copy.
        public fun withoutRoutesItem(name:String): Router = copy(
                    routes = this.routes.filter { it.name != name }
        ).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues  }

        // Returns null for an unknown name.
        public fun getRoutesItem(name:String): Route? = this.routesByKey[name]

    }
}
