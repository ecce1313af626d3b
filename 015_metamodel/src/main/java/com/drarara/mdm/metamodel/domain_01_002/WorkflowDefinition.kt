package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import com.drarara.mdm.metamodel.utils.labelify
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    val label: String = name.labelify().orDefault(""),
    val generalProperties: GeneralProperties = GeneralProperties(),
    val dataScope: DataAuthoringScope = DataAuthoringScope(),
    val startupParametersDefinition: StartupParametersDefinition = StartupParametersDefinition(),
    val steps: List<Step> = emptyList(),
) : VersionedModelObject() {
  @SerialName("x-spec-version")
  override val _specVersion: Version = Version(1, 2)

  /**
   * Each instance, including every copy and every deserialized object, gets a different value.
   * Random bytes that are not valid UTF-8 decode to replacement characters.
   */
  @Transient
  override val _transientId = Random.nextBytes(16).decodeToString()

  @Transient
  override val _constraints: Set<Constraint.Internal.Custom> = setOf()
  @Transient
  override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

  @Transient
  override val _fieldsMetadata =
      mapOf(
          "name" to ModelObjectMetadata.Field.LiteralValue(name = "name", type = LiteralType.String, value = name),
          "label" to ModelObjectMetadata.Field.LiteralValue(name = "label", type = LiteralType.String, value = label),
          "generalProperties" to
              ModelObjectMetadata.Field.ObjectValue(name = "generalProperties", value = generalProperties),
          "dataScope" to ModelObjectMetadata.Field.ObjectValue(name = "dataScope", value = dataScope),
          "startupParametersDefinition" to
              ModelObjectMetadata.Field.ObjectValue(
                  name = "startupParametersDefinition", value = startupParametersDefinition),
          "steps" to
              ModelObjectMetadata.Field.ObjectCollection(
                  name = "steps",
                  discriminator = "name",
                  oneOf = listOf("WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent", "WorkflowDefinition.UserTask"),
                  values = steps,
              ),
      )

  /**
   * Built once per instance, so each copy() rebuilds it from its own steps. With duplicate names,
   * the last step of that name wins.
   */
  @Transient
  private val stepsByKey = steps.associateBy { it.name }

  override val _type: String
    get() = "WorkflowDefinition"

  /**
   * Only the new name is trimmed. The label is not re-derived, because copy() keeps the current
   * label.
   */
  fun withName(name: String): WorkflowDefinition = copy(name = name.trim())

  fun withLabel(label: String): WorkflowDefinition = copy(label = label.trim())

  fun withGeneralProperties(generalProperties: GeneralProperties): WorkflowDefinition =
      copy(generalProperties = generalProperties)

  fun withDataScope(dataScope: DataAuthoringScope): WorkflowDefinition = copy(dataScope = dataScope)

  fun withStartupParametersDefinition(startupParametersDefinition: StartupParametersDefinition): WorkflowDefinition =
      copy(startupParametersDefinition = startupParametersDefinition)

  fun withSteps(steps: List<Step>): WorkflowDefinition = copy(steps = steps)

  fun withStepsArray(steps: Array<Step>): WorkflowDefinition = copy(steps = steps.toList())

  /**
   * Replaces every step with a matching name and keeps the order. If no name matches, the list is
   * unchanged and nothing is appended.
   */
  fun withStepsItem(stepsItem: Step): WorkflowDefinition =
      copy(steps = steps.map { if (it.name == stepsItem.name) stepsItem else it })

  fun withNewStepsItem(type: String, name: String): WorkflowDefinition {
    // Rejects a duplicate name with IllegalStateException, because a second step with the same
    // name would hide the first in stepsByKey.
    check(steps.find { it.name == name } == null) {
      "Object with key 'name' already exists in this collection"
    }
    // The type must be one of the oneOf names in _fieldsMetadata. Any other type throws
    // IllegalStateException.
    return copy(
        steps =
            steps +
        when (type) {
          "WorkflowDefinition.StartEvent" -> StartEvent(name = name)
          "WorkflowDefinition.EndEvent" -> EndEvent(name = name)
          "WorkflowDefinition.UserTask" -> UserTask(name = name)
          else -> error("""$type: unexpected type for steps""")
        })
  }

  /**
   * A name that is not present gives an unchanged copy.
   */
  fun withoutStepsItem(name: String): WorkflowDefinition =
      copy(steps = steps.filter { it.name != name })

  fun getStepsItem(name: String): Step? = stepsByKey[name]

  fun getStepsArray(): Array<Step> = steps.toTypedArray()
}
