package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A workflow definition
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  val name: String = "",
  val label: String = name.labelify().orDefault(""),
  val rootEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
  val steps: List<Step> = emptyList(),
  val generalProperties: GeneralProperties = GeneralProperties(),
) : VersionedModelObject() {
  @SerialName("x-spec-version")
  override val _specVersion: Version = Version(1, 6)

  @Transient
  override val _transientId: String = Random.nextBytes(16).decodeToString()

  @Transient
  override val _constraints = setOf<Constraint.Internal.Custom>()

  @Transient
  override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

  /**
   * Holds the values current at construction; each copy builds its own map.
   */
  @Transient
  override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue(name = "name", value = name, literalType = LiteralType.String),
    "label" to ModelObjectMetadata.Field.LiteralValue(name = "label", value = label, literalType = LiteralType.String),
    "rootEntities" to ModelObjectMetadata.Field.ObjectCollection(name = "rootEntities", discriminatorPath = "name", possibleTypes = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"), value = rootEntities),
    "steps" to ModelObjectMetadata.Field.ObjectCollection(name = "steps", discriminatorPath = "name", possibleTypes = listOf("WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent", "WorkflowDefinition.UserTask", "WorkflowDefinition.Automation", "WorkflowDefinition.Router", "WorkflowDefinition.ParallelBlock"), value = steps),
    "generalProperties" to ModelObjectMetadata.Field.ObjectValue(name = "generalProperties", value = generalProperties),
  )

  /**
   * Rebuilt on every copy; if names repeat, the last item with that name wins the lookup.
   */
  @Transient
  private val rootEntitiesByKey = rootEntities.associateBy { it.name }

  @Transient
  private val stepsByKey = steps.associateBy { it.name }

  override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = ModelObjectMetadata.UIComponent(name = "WorkflowDefinitionComponent", properties = mapOf())

  override fun _type() = "WorkflowDefinition"

  /**
   * copy keeps the current label, so renaming never re-derives it; only the constructor default
   * labelifies the name.
   */
  fun withName(name: String) = copy(name = name.trim())
  fun withLabel(label: String) = copy(label = label.trim())
  fun withRootEntities(rootEntities: List<DataAuthoringRootEntityDefinition>) = copy(rootEntities = rootEntities)

  fun withRootEntitiesArray(rootEntities: Array<DataAuthoringRootEntityDefinition>) = copy(rootEntities = rootEntities.toList())

  fun getRootEntitiesArray() = rootEntities.toTypedArray()

  /**
   * Matches on name; if no item has that name the list comes back unchanged rather than gaining
   * the item.
   */
  fun withRootEntitiesItem(rootEntitiesItem: DataAuthoringRootEntityDefinition) = copy(rootEntities = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it })

  /**
   * Throws IllegalStateException for a taken name or an unknown type string; otherwise the new
   * item goes at the end.
   */
  fun withNewRootEntitiesItem(type: String, name: String): WorkflowDefinition = if (rootEntities.any { it.name == name }) error("Object with key 'name' already exists in this collection") else copy(
    rootEntities = rootEntities + when (type) {
      "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> DataAuthoringRootEntityDefinition(name = name)
      else -> error("$type: unexpected type for rootEntities")
    }
  )

  /**
   * Drops every item with that name; an absent name leaves the list as it is.
   */
  fun withoutRootEntitiesItem(name: String) = copy(rootEntities = rootEntities.filterNot { it.name == name })

  /**
   * Returns null when no item has that name.
   */
  fun getRootEntitiesItem(name: String) = rootEntitiesByKey[name]
  fun withSteps(steps: List<Step>) = copy(steps = steps)

  fun withStepsArray(steps: Array<Step>) = copy(steps = steps.toList())

  fun getStepsArray() = steps.toTypedArray()

  /**
   * Matches on name; with no match the steps list is returned unchanged.
   */
  fun withStepsItem(stepsItem: Step) = copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it })

  /**
   * Throws IllegalStateException for a taken name or an unknown type string; otherwise the new
   * step goes at the end.
   */
  fun withNewStepsItem(type: String, name: String): WorkflowDefinition = if (steps.any { it.name == name }) error("Object with key 'name' already exists in this collection") else copy(
    steps = steps + when (type) {
      "WorkflowDefinition.StartEvent" -> StartEvent(name = name)
      "WorkflowDefinition.EndEvent" -> EndEvent(name = name)
      "WorkflowDefinition.UserTask" -> UserTask(name = name)
      "WorkflowDefinition.Automation" -> Automation(name = name)
      "WorkflowDefinition.Router" -> Router(name = name)
      "WorkflowDefinition.ParallelBlock" -> ParallelBlock(name = name)
      else -> error("$type: unexpected type for steps")
    }
  )

  fun withoutStepsItem(name: String) = copy(steps = steps.filterNot { it.name == name })

  fun getStepsItem(name: String) = stepsByKey[name]
  fun withGeneralProperties(generalProperties: GeneralProperties) = copy(generalProperties = generalProperties)
}
