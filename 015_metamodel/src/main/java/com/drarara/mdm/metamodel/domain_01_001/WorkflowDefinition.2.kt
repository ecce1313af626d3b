package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * Workflow definition to orchestrate the model data manipulations.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition constructor(
  val name: String = "",
  private val label: String = labelify(name),
  private val generalProperties: GeneralProperties = GeneralProperties(),
  private val dataScope: DataAuthoringScope = DataAuthoringScope(),
  private val steps: List<Step> = listOf(),
  private val startupParametersDefinition: StartupParametersDefinition = StartupParametersDefinition(),
)  : VersionedModelObject() {

  @Serializable
  sealed class Step: ModelObject() {
    abstract val name: String
    abstract val label: String
    abstract val description: String
  }

  @Serializable
  @SerialName("WorkflowDefinition.Connection")
  class Connection(

    val name: String = "",
    val label: String = labelify(name),
    val description: String = "",
    val fromStep: String?,
    val toStep: String,
  ) {
  }

  @Serializable
  @SerialName("WorkflowDefinition.StartEvent")
  class StartEvent(

    override val name: String = "",
    override val label: String = labelify(name),
    override val description: String = "",
  ) : Step() {
    override fun children(): List<ChildBlock> = listOf(
    )

  }

  @Serializable
  @SerialName("WorkflowDefinition.EndEvent")
  class EndEvent(

    override val name: String = "",
    override val label: String = labelify(name),
    override val description: String = "",
  ) : Step() {
    override fun children(): List<ChildBlock> = listOf(
    )

  }

  @Serializable
  @SerialName("WorkflowDefinition.UserTask")
  class UserTask(

    override val name: String = "",
    override val label: String = labelify(name),
    override val description: String = "",
    val formDisplayName: TokenizedString,
  ) : Step() {
    override fun children(): List<ChildBlock> = listOf(
    )

  }

  @SerialName("x-spec-version")
  private val _specVersion: Version = Version(1, 1)

  @Transient
  private val _transientId = Random.nextBytes(16).decodeToString()

  /**
   * List of constraints to be formalized to validate at runtime / save time.
   */
  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  /**
   * List of external constraints to be formalized to validate within any WorkflowDefinition
   * during consistency checks.
   */
  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field<*>> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
      "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
      "generalProperties" to ModelObjectMetadata.Field.ObjectValue("generalProperties", generalProperties),
      "dataScope" to ModelObjectMetadata.Field.ObjectValue("dataScope", dataScope),
      "steps" to ModelObjectMetadata.Field.ObjectCollection("steps", "name", null, listOf("WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent", "WorkflowDefinition.UserTask"), steps),
      "startupParametersDefinition" to ModelObjectMetadata.Field.ObjectValue("startupParametersDefinition", startupParametersDefinition),
  )

  /**
   * associateBy keeps the last step for a repeated name, so an earlier step with the same name
   * (including the default empty name) cannot be looked up.
   */
  @Transient
  private val stepsByKey: Map<String,Step> = steps.associateBy { it.name }

  override fun specVersion(): Version = _specVersion

  override fun constraints(): Set<Constraint.Internal.Custom> = _constraints
  override fun externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

  override fun children(): List<ChildBlock> = listOf(
      ChildBlock.Multiple("steps", steps),
      ChildBlock.Individual("generalProperties", generalProperties),
      ChildBlock.Individual("dataScope", dataScope),
      ChildBlock.Individual("startupParametersDefinition", startupParametersDefinition),
  )
  override fun transientIdentity(): String = _transientId
  override fun peerObjectCollections(): List<CollectionProperty> = listOf(
  )

  override fun fieldsMetadata(): Map<String, ModelObjectMetadata.Field<*>> = _fieldsMetadata
  /**
   * Returns null when no step has this name.
   */
  fun stepByName(name: String): Step? = stepsByKey[name]
}
