package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable @SerialName("WorkflowDefinition") class WorkflowDefinition(
  val name: String,
  override val label: String,
) : VersionedModelObject(), Labeled {
  /**
   * Not serialized, so a decoded instance starts with no computed values.
   */
  @Transient private var _internalComputedValues: Set<ComputedValue.Internal<WorkflowDefinition>> = emptySet()
  @Transient private var _externalComputedValues: Map<String, ComputedValue.External<WorkflowDefinition>> = emptyMap()

  @Serializable @SerialName("Route") class Route(
    override val name: String = "",
    override val label: String = name.labelify().orDefault(""),
  ) : Transition(), Labeled

  @Serializable @SerialName("Router") data class Router(
    override val name: String = "",
    override val position: Point = Point(),
    override val label: String = name.labelify().orDefault(""),
    val routes: List<Route> = emptyList(),
  ) : Step(), Labeled {
    @Transient private var _internalComputedValues: Set<ComputedValue.Internal<Router>> = emptySet()
    @Transient private var _externalComputedValues: Map<String, ComputedValue.External<Router>> = emptyMap()
    // Routes indexed by their name
    @Transient private val routesByKey = routes.associateBy { it.name }
    override fun _type(): String = "WorkflowDefinition.Router"
    /**
     * copy() carries only constructor properties, so the transient computed values are reassigned
     * to keep them on the clone; the sets and maps are shared, not duplicated.
     */
    override fun _clone(): Router = this.copy().also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
    override fun _constraints(): Nothing = throw IllegalStateException("Not implemented")
    override fun _externalConstraints(): Nothing = throw IllegalStateException("Not implemented")
    override fun _fieldsMetadata(): Nothing = throw IllegalStateException("Not implemented")
    override fun _externalComputedValues(): Nothing = throw IllegalStateException("Not implemented")
    override fun _transientId(): Nothing = throw IllegalStateException("Not implemented")
    override fun _uiComponent(location: String): Nothing = throw IllegalStateException("Not implemented")
    /**
     * Only the name changes; the label keeps its current value and is not derived again from the
     * new name.
     */
    override fun withName(name: String): Router = this.copy(name = name.trim()).also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
    fun withLabel(label: String): Router = this.copy(label = label.trim()).also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
    override fun withPosition(position: Point): Router = this.copy(position = position).also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
    fun withRoutes(routes: List<Route>): Router = this.copy(routes = routes).also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
    fun withRoutesArray(routes: Array<Route>): Router = this.copy(routes = routes.toList()).also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
    val routesArray: Array<Route> get() = routes.toTypedArray()
    // Replaces the route that has the same name as routesItem
    fun withRoutesItem(routesItem: Route): Router = this.copy(routes = routes.map { if (it.name == routesItem.name) routesItem else it }).also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
    fun withNewRoutesItem(type: String, name: String): Router {
      // Names act as keys, so a duplicate is rejected before the type is even checked.
      if (routes.firstOrNull { it.name == name } != null) error("Object with key 'name' already exists in this collection")
      when (type) {
        "WorkflowDefinition.Route" -> {
          val item = Route(name = name)
          return this.copy(routes = routes + item).also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
          }
        }
      }
      // Only "WorkflowDefinition.Route" is handled; any other type string ends here.
      error("$type: unexpected type for routes")
    }
    /**
     * Removes all routes with that name and does not fail when none exists.
     */
    fun withoutRoutesItem(name: String): Router = this.copy(routes = routes.filter { it.name != name }).also {
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
    /**
     * The index is built once per instance; with duplicate names the last route in the list wins.
     */
    fun getRoutesItem(name: String): Route? = routesByKey[name]
  }
}
