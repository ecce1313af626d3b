package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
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
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  override val name: String = "",
  override val label: String = labelify(name).orDefault(""),
) : VersionedModelObject(), Labeled {

  @Serializable
  @SerialName("Route")
  data class Route(
    val toStep: ModelObjectRef<@Contextual Step>? = null,
    val labelDistance: Double = 0.0,
    val labelOffset: Double = 0.0,
    val bendPoints: List<Point> = emptyList(),
    val name: String = "",
    override val label: String = labelify(name).orDefault(""),
    val condition: String? = null,
  ) : Transition(), Labeled

  @Serializable
  @SerialName("Router")
  data class Router(
    override val name: String = "",
    override val position: Point = Point(),
    override val label: String = labelify(name).orDefault(""),
    val routes: List<Route> = emptyList(),
  ) : Step(), Labeled {

    /**
     * This is not serialized and is drawn again on every construction, so each copy, clone and
     * deserialized instance gets its own id.
     */
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    // Edited fields, with their display order in the "main" and "side" views.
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
        listOf("WorkflowDefinition.Route"),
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

    /**
     * These are vars so that copies can take the original's values; the single entry derives a
     * label from the router's name.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> =
      setOf(ComputedValue.Internal { obj -> with(obj as Router) { labelify(name) } })

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * If two routes share a name, the later one wins here; the DuplicateKey constraint on "routes"
     * is what reports such clashes.
     */
    @Transient
    private val routesByKey = routes.associateBy { it.name }

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

    override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

    override fun _transientId(): String = _transientId

    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

    override fun _type(): String = "WorkflowDefinition.Router"

    // Copies keep the computed values of the original.
    override fun _clone(): Router = copy().also {
      // copy() reruns the constructor, which resets every @Transient field to its initializer, so
      // the computed values are reassigned here after each copy.
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    /**
     * Only the name changes; the label keeps its old value, because the labelify default applies
     * only when no label is passed.
     */
    override fun withName(name: String): Router = copy(name = name.trim()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    /**
     * Surrounding whitespace is trimmed, as in withName.
     */
    fun withLabel(label: String): Router = copy(label = label.trim()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    override fun withPosition(position: Point): Router = copy(position = position).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    fun withRoutes(routes: List<Route>): Router = copy(routes = routes).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    /**
     * toList copies the elements, so later changes to the passed array do not reach this router.
     */
    fun withRoutesArray(routes: Array<Route>): Router = copy(routes = routes.toList()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    /**
     * This returns a fresh array each call; writing to it leaves routes unchanged.
     */
    fun getRoutesArray(): Array<Route> = routes.toTypedArray()
  }
}
