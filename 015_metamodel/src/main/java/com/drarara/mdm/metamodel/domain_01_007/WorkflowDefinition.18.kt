package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import com.drarara.mdm.metamodel.utils.labelify
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String,
    val label: String,
) : VersionedModelObject() {

  @Transient
  val _transientId: String = ""

  @Transient
  val _constraints: Set<Constraint.Internal.Custom> = setOf()

  @Transient
  val _externalConstraints: Set<Constraint.External.Custom> = setOf()

  @Transient
  val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf()

  ////////////////
  /// __Router__ //
  /// ___________//
  @Serializable
  @SerialName("Router")
  data class Router(
      override val name: String = "",
      override val position: Point = Point(),
      val label: String = name.labelify().orDefault(""),
      val routes: List<Route> = listOf(),
  ) : Step() {

    // A fresh id is drawn on every construction, so each copy() gets its own, and a deserialized
    // Router gets a new one because the field is not serialized.
    @Transient
    private val _transientId: String = kotlin.random.Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    // Built once from the constructor values. Each with* copy rebuilds it, so it always matches
    // the instance's own fields.
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
        mapOf(
            "name" to
                ModelObjectMetadata.Field.LiteralValue(
                    fieldName = "name",
                    value = name,
                    type = LiteralType.String),
            "position" to
                ModelObjectMetadata.Field.ObjectValue(
                    fieldName = "position", value = position),
            "label" to
                ModelObjectMetadata.Field.LiteralValue(
                    fieldName = "label",
                    value = label,
                    type = LiteralType.String,
                ),
            "routes" to
                ModelObjectMetadata.Field.ObjectCollection(
                    fieldName = "routes",
                    identityBy = "name",
                    objectTypes = listOf("WorkflowDefinition.Route"),
                    objects = routes),
        )

    /**
     * Private index for getRoutesItem
     */
    @Transient private val routesByKey = routes.associateBy { it.name }

    // The metadata's identityBy "name" matches the key used by routesByKey, withRoutesItem and
    // withoutRoutesItem.
    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _transientId(): String = _transientId

    override fun _type(): String = "WorkflowDefinition.Router"

    // Only this setter trims. The constructor keeps names as given. The label is copied unchanged,
    // not derived again from the new name.
    override fun withName(name: String): Router = copy(name = name.trim())

    override fun withPosition(position: Point): Router = copy(position = position)

    fun withLabel(label: String): Router = copy(label = label.trim())

    fun withRoutes(routes: List<Route>): Router = copy(routes = routes)

    fun withRoutesArray(routes: Array<Route>): Router = copy(routes = routes.toList())

    fun getRoutesArray(): Array<Route> = routes.toTypedArray()

    // Replaces every route with a matching name. An unknown name leaves the list as it is and does
    // not append.
    fun withRoutesItem(routesItem: Route): Router =
        copy(routes = routes.map { if (it.name == routesItem.name) routesItem else it })

    fun withNewRoutesItem(type: String, name: String): Router {
      // The duplicate check runs before the type check, so an existing name fails even when the
      // type is unknown.
      if (routes.find { it.name == name } != null)
          error("Object with key 'name' already exists in this collection")

      when (type) {
        "WorkflowDefinition.Route" -> {
          val newItem = Route(name = name)
          return copy(routes = routes + newItem)
        }
        else -> error("$type: unexpected type for routes")
      }
    }

    // Removes all routes with that name. An absent name gives an equal copy.
    fun withoutRoutesItem(name: String): Router =
        copy(routes = routes.filterNot { it.name == name })

    // Returns null for an unknown name. With duplicate names, associateBy keeps the last route.
    fun getRoutesItem(name: String): Route? = routesByKey[name]
  }

  ////////////////////
  /// __StartEvent__ //
  /// ________________//
  @Serializable
  @SerialName("StartEvent")
  data class StartEvent(
      override val name: String,
      override val position: Point,
      private val label: String? = null,
      private val initiatorRequiredRole: ModelObjectRef<Any>? = null,
      private val defaultPriority: Priority = Priority.Normal,
      private val startupContext: StartupContext,
      private val startupParameters: StartupParametersDefinition,
      private val transition: StartEventTransition,
  ) : Step() {

    @Transient
    val _transientId: String = ""

    @Transient
    val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    /**
     * StartEvent exposes no field metadata, so its fields are not described to callers.
     */
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

    override fun _transientId(): String = _transientId

    override fun _type(): String = "WorkflowDefinition.StartEvent"
  }
}
