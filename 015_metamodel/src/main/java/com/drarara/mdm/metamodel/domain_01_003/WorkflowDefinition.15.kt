package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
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
    val name: String = "",
    val label: String = name.labelify().orDefault(""),
    val generalProperties: GeneralProperties,
    val dataAuthoringScope: DataAuthoringScope,
    val steps: List<Step> = emptyList(),
) : VersionedModelObject() {
  @Transient
  override val _constraints: Set<Constraint.Internal.Custom> = setOf()

  @Transient
  override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

  @Transient
  override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
      "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
  )

  @Serializable
  @SerialName("StartupContext")
  data class StartupContext(
      private val contextType: StartupContextType,
      private val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
      private val conditionOnSelection: String? = null,
      private val toParentReference: ModelObjectRef<@Contextual Any>? = null,
      private val conditionOnParent: String? = null,
  ) : ModelObject() {
    // Getter without a backing field, so it is not serialized.
    override val _type: String
      get() = "WorkflowDefinition.StartupContext"

    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf()
  }

  @Serializable
  @SerialName("StartEventTransition")
  data class StartEventTransition(
      override val name: String = "",
      override val label: String = name.labelify().orDefault(""),
      override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
      override val bendPoints: List<Point> = emptyList(),
  ) : Transition() {
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    override val _type: String
      get() = "WorkflowDefinition.StartEventTransition"

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
        "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
        "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
        "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
            "bendPoints", null, types = listOf("WorkflowDefinition.Point"), value = bendPoints),
    )

    /**
     * Only the with* setters trim; a name passed to the constructor is kept as given.
     */
    override fun withName(name: String): StartEventTransition = copy(name = name.trim())

    override fun withLabel(label: String): StartEventTransition = copy(label = label.trim())

    override fun withToStep(toStep: ModelObjectRef<Any>): StartEventTransition = copy(toStep = toStep)

    override fun withBendPoints(bendPoints: List<Point>): StartEventTransition = copy(bendPoints = bendPoints)

    /**
     * toList copies the array, so later writes to the caller's array do not reach this object.
     */
    override fun withBendPointsArray(bendPoints: Array<Point>): StartEventTransition = copy(bendPoints = bendPoints.toList())

    /**
     * Each read builds a new array; writing to it leaves bendPoints unchanged.
     */
    override val bendPointsArray: Array<Point>
      get() = bendPoints.toTypedArray()
  }
}
