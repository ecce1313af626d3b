package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
  public val name: String = "",
  public val label: String = labelify(name),
  public val generalProperties: GeneralProperties = GeneralProperties(),
  public val dataScope: DataAuthoringScope = DataAuthoringScope(),
  public val steps: List<Step> = emptyList(),
  public val startupParametersDefinition: StartupParametersDefinition = StartupParametersDefinition(),
) : VersionedModelObject() {
  @SerialName("x-spec-version")
  public override val _specVersion: Version = Version(1, 1)

  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()

  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  /**
   * Built from the constructor values; with* methods go through copy(), so each result gets fresh
   * metadata.
   */
  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue(
      name = "name",
      value = name,
      type = LiteralType.String
    ),
    "label" to ModelObjectMetadata.Field.LiteralValue(
      name = "label",
      value = label,
      type = LiteralType.String
    ),
    "generalProperties" to ModelObjectMetadata.Field.ObjectValue(
      name = "generalProperties", value = generalProperties
    ),
    "dataScope" to ModelObjectMetadata.Field.ObjectValue(
      name = "dataScope", value = dataScope
    ),
    "steps" to ModelObjectMetadata.Field.ObjectCollection(
      name = "steps", value = steps, `key` = "name",
      abstractTypes = listOf(
    "WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent", "WorkflowDefinition.UserTask")
    ),
    "startupParametersDefinition" to ModelObjectMetadata.Field.ObjectValue(
      name = "startupParametersDefinition", value = startupParametersDefinition
    )
  )

  public override fun _transientId(): String = _transientId

  public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

  public override fun _externalConstraints(): Set<Constraint.External.Custom> =
      _externalConstraints

  public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> =
      _fieldsMetadata

  public override fun _type(): String = "WorkflowDefinition"

  // Steps indexed by their name
  @Transient
  private val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

  /**
   * The label keeps its current value; it is derived from the name only when the constructor is
   * called without a label.
   */
  public fun withName(name: String): WorkflowDefinition = copy(name =
      name)

  public fun withLabel(label: String): WorkflowDefinition =
      copy(label = label)

  public fun withGeneralProperties(generalProperties: GeneralProperties):
      WorkflowDefinition = copy(generalProperties =
      generalProperties)

  public fun withDataScope(dataScope: DataAuthoringScope):
      WorkflowDefinition = copy(dataScope = dataScope)

  public fun withSteps(steps: List<Step>): WorkflowDefinition =
      copy(steps = steps)

  public fun withStepsArray(steps: Array<Step>): WorkflowDefinition =
      copy(steps = steps.toList())

  public fun withStepsItem(stepsItem: Step): WorkflowDefinition {
    // Replaces every step whose name matches; if none matches, the list is returned unchanged and
    // the item is not added.
    return copy(steps = steps.map { if(it.name == stepsItem.name) stepsItem else it })
  }

  public fun withNewStepsItem(type: String, name: String):
      WorkflowDefinition {
    // Throws IllegalStateException when a step with this name exists, keeping names unique as the
    // metadata key "name" requires.
    check(steps.none { it.name == name }) { "Object with key 'name' already exists in this collection" }

    val newStepsItem = when(type) {
      "WorkflowDefinition.StartEvent" -> StartEvent(name = name)
      "WorkflowDefinition.EndEvent" -> EndEvent(name = name)
      "WorkflowDefinition.UserTask" -> UserTask(name = name)
      else -> error("$type: unexpected type for steps")
    }

    return copy(steps = steps+ newStepsItem)
  }

  public fun withoutStepsItem(name: String):
      WorkflowDefinition {
    // Removes every step with this name; an unknown name leaves the list unchanged.
    return copy(steps = steps.filter { it.name!= name })
  }

  /**
   * Returns null when absent; with duplicate names, the last step in the list wins.
   */
  public fun getStepsItem(name: String): Step? = stepsByKey[name]

  public fun getStepsArray(): Array<Step> = steps.toTypedArray()

  public fun withStartupParametersDefinition(startupParametersDefinition:
      StartupParametersDefinition): WorkflowDefinition =
      copy(startupParametersDefinition = startupParametersDefinition)

}
