package com.drarara.mdm.metamodel.domain_01_007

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

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  val name : String = "",
  val label : String = name.labelify().orDefault(""),
  @Serializable(with = WorkflowDefinition_DataAuthoringRootEntityDefinitionPolymorphicSerializer::class)
  val rootEntities : List<WorkflowDefinition.DataAuthoringRootEntityDefinition> = emptyList(),
  @Serializable(with = WorkflowDefinition_StepPolymorphicSerializer::class)
  val steps : List<WorkflowDefinition.Step> = emptyList(),
  val generalProperties : WorkflowDefinition.GeneralProperties = WorkflowDefinition.GeneralProperties(),
) : VersionedModelObject() {

  @SerialName("x-spec-version")
  override val _specVersion: Version = Version(1,7)
  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()
  override fun _transientId(): String = _transientId

  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
  override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
  override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

  /**
   * Built once from the constructor values. The class is immutable, so every with* call goes
   * through copy() and rebuilds this map in step with the fields.
   */
  @Transient
  private val _fieldsMetadata : Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
    "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
    "rootEntities" to ModelObjectMetadata.Field.ObjectCollection("rootEntities", "name", types = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"), value = rootEntities),
    "steps" to ModelObjectMetadata.Field.ObjectCollection("steps", "name", types = listOf("WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent", "WorkflowDefinition.UserTask", "WorkflowDefinition.Automation", "WorkflowDefinition.Router", "WorkflowDefinition.ParallelBlock"), value = steps),
    "generalProperties" to ModelObjectMetadata.Field.ObjectValue("generalProperties", generalProperties),
  )
  override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

  /**
   * associateBy keeps the last item for a repeated name. withRootEntities does not reject
   * duplicates, so the lookup then returns the later entry.
   */
  @Transient
  private val rootEntitiesByKey = rootEntities.associateBy { it.name }
  @Transient
  private val stepsByKey = steps.associateBy { it.name }

  override fun _type(): String = "WorkflowDefinition"

  /**
   * The same component is returned for every location.
   */
  override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
    return ModelObjectMetadata.UIComponent("WorkflowDefinitionComponent", emptyMap())
  }


  /**
   * copy() keeps the current label, so the label is not derived again from the new name.
   */
  fun withName(name: String) : WorkflowDefinition =
    copy(name = name.trim())

  fun withLabel(label: String) : WorkflowDefinition =
    copy(label = label.trim())

  fun withRootEntities(rootEntities: List<WorkflowDefinition.DataAuthoringRootEntityDefinition>) : WorkflowDefinition =
    copy(rootEntities = rootEntities)
  fun withRootEntitiesArray(rootEntities: Array<WorkflowDefinition.DataAuthoringRootEntityDefinition>) : WorkflowDefinition =
    copy(rootEntities = rootEntities.toList())
  fun getRootEntitiesArray() : Array<WorkflowDefinition.DataAuthoringRootEntityDefinition> =
    rootEntities.toTypedArray()
  /**
   * Replaces every item whose name matches. If none matches, the list comes back unchanged and
   * nothing is added.
   */
  fun withRootEntitiesItem(rootEntitiesItem: WorkflowDefinition.DataAuthoringRootEntityDefinition) : WorkflowDefinition =
    copy(rootEntities = rootEntities.map { if (it.name == rootEntitiesItem.name) rootEntitiesItem else it } )
  /**
   * Names act as keys, so a repeated name throws before anything is built. The new item is
   * appended at the end.
   */
  fun withNewRootEntitiesItem(type: String, name: String) : WorkflowDefinition {
    if (rootEntities.any { it.name == name })
      throw IllegalStateException("Object with key 'name' already exists in this collection")
    val item = when (type) {
      "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> WorkflowDefinition.DataAuthoringRootEntityDefinition(name)
      else -> throw IllegalStateException("$type: unexpected type for rootEntities")
    }
    return copy(rootEntities = rootEntities + item)
  }
  /**
   * Removes all items with that name; an absent name leaves the list as it was.
   */
  fun withoutRootEntitiesItem(name: String) : WorkflowDefinition =
    copy(rootEntities = rootEntities.filter { it.name != name } )
  fun getRootEntitiesItem(name: String) : WorkflowDefinition.DataAuthoringRootEntityDefinition? =
    rootEntitiesByKey[name]


  fun withSteps(steps: List<WorkflowDefinition.Step>) : WorkflowDefinition =
    copy(steps = steps)
  fun withStepsArray(steps: Array<WorkflowDefinition.Step>) : WorkflowDefinition =
    copy(steps = steps.toList())
  fun getStepsArray() : Array<WorkflowDefinition.Step> =
    steps.toTypedArray()
  fun withStepsItem(stepsItem: WorkflowDefinition.Step) : WorkflowDefinition =
    copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it } )
  /**
   * These type strings must stay in step with the "steps" types listed in _fieldsMetadata.
   */
  fun withNewStepsItem(type: String, name: String) : WorkflowDefinition {
    if (steps.any { it.name == name })
      throw IllegalStateException("Object with key 'name' already exists in this collection")
    val item = when (type) {
      "WorkflowDefinition.ParallelBlock" -> WorkflowDefinition.ParallelBlock(name)
      "WorkflowDefinition.EndEvent" -> WorkflowDefinition.EndEvent(name)
      "WorkflowDefinition.StartEvent" -> WorkflowDefinition.StartEvent(name)
      "WorkflowDefinition.Router" -> WorkflowDefinition.Router(name)
      "WorkflowDefinition.Automation" -> WorkflowDefinition.Automation(name)
      "WorkflowDefinition.UserTask" -> WorkflowDefinition.UserTask(name)
      else -> throw IllegalStateException("$type: unexpected type for steps")
    }
    return copy(steps = steps + item)
  }
  fun withoutStepsItem(name: String) : WorkflowDefinition =
    copy(steps = steps.filter { it.name != name } )
  fun getStepsItem(name: String) : WorkflowDefinition.Step? =
    stepsByKey[name]


  fun withGeneralProperties(generalProperties: WorkflowDefinition.GeneralProperties) : WorkflowDefinition =
    copy(generalProperties = generalProperties)

}
