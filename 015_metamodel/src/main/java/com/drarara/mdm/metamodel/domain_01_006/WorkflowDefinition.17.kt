package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  override val name: String,
  val label: String,
) : VersionedModelObject() {
  /**
   * Sixteen random bytes decoded as text. Being transient and set at construction, a new id is
   * made for every copy() and every deserialization, so it never survives a with* call.
   */
  @Transient
  override val _transientId = Random.nextBytes(16).decodeToString()

  @Transient
  override val _constraints = setOf<Constraint.Internal.Custom>()

  @Transient
  override val _externalConstraints = setOf<Constraint.External.Custom>()

  @Serializable
  @SerialName("Router")
  data class Router(
    override val name: String = "",
    override val position: Point = Point(),
    val label: String = name.labelify().orDefault(""),
    val routes: List<Route> = emptyList(),
  ) : Step() {
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    override val _constraints = setOf<Constraint.Internal.Custom>()

    @Transient
    override val _externalConstraints = setOf<Constraint.External.Custom>()

    override val _type: String
      get() = "WorkflowDefinition.Router"

    // Captured at construction. Each with* call returns a copy, so this always reflects that
    // instance's own values.
    @Transient
    override val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
      "position" to ModelObjectMetadata.Field.ObjectValue("position", position as ModelObject),
      "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
      "routes" to ModelObjectMetadata.Field.ObjectCollection("routes", "name", types = listOf("WorkflowDefinition.Route"), value = routes),
    )

    // associateBy keeps the last route when names repeat, so getRoutesItem returns that one.
    @Transient
    private val routesByKey = routes.associateBy { it.name }

    // copy() passes the current label explicitly, so renaming never recomputes the label that was
    // derived from the name.
    override fun withName(name: String) = copy(name = name.trim())

    override fun withPosition(position: Point) = copy(position = position)

    fun withLabel(label: String) = copy(label = label.trim())

    fun withRoutes(routes: List<Route>) = copy(routes = routes)

    fun withRoutesArray(routes: Array<Route>) = copy(routes = routes.toList())

    fun getRoutesArray() = routes.toTypedArray()

    // Replaces every route sharing the name. If none matches, the list is unchanged and nothing is
    // added.
    fun withRoutesItem(routesItem: Route) = copy(routes = routes.map { if (it.name == routesItem.name) routesItem else it } )

    // A duplicate name is rejected before the type is checked. A new route is appended at the end.
    fun withNewRoutesItem(type: String, name: String) = if (routes.firstOrNull { it.name == name } != null) throw IllegalStateException("Object with key 'name' already exists in this collection") else when (type) {
      "WorkflowDefinition.Route" -> copy(routes = routes + Route(name = name))
      else -> throw IllegalStateException("$type: unexpected type for routes")
    }

    // Removes all routes with that name. It is a no-op if none exists.
    fun withoutRoutesItem(name: String) = copy(routes = routes.filter { it.name != name } )

    fun getRoutesItem(name: String) = routesByKey[name]
  }
  @Serializable
  @SerialName("StartEvent")
  data class StartEvent(
    override val name: String,
    override val position: Point,
    override val label: String? = null,
    val initiatorRequiredRole: ModelObjectRef<Any>? = null,
    val defaultPriority: Priority,
    val startupContext: StartupContext,
    val startupParameters: StartupParametersDefinition,
    val transition: StartEventTransition,
  ) : Event() {
    @Transient
    override val _transientId = Random.nextBytes(16).decodeToString()

    @Transient
    override val _constraints = setOf<Constraint.Internal.Custom>()

    @Transient
    override val _externalConstraints = setOf<Constraint.External.Custom>()
  }
}
