package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
  val name: String = "",
  private val label: String = name.labelify().orDefault(""),
  private val generalProperties: GeneralProperties = GeneralProperties(),
  private val dataScope: DataAuthoringScope = DataAuthoringScope(),
  private val steps: List<Step> = emptyList(),
) : VersionedModelObject() {
  /**
   * Serialized under "x-spec-version". It is not a constructor parameter, so every instance starts
   * at 1.3.
   */
  @SerialName("x-spec-version")
  private val _specVersion: Version = Version(1, 3)

  @Transient
  override val _transientId = Random.nextBytes(16).decodeToString()
  @Transient
  override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
  @Transient
  override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  override val _type: String
    get() = "WorkflowDefinition"

  @Transient
  override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
    mapOf<String, ModelObjectMetadata.Field>("name" to ModelObjectMetadata.Field.LiteralValue("name", this.name, LiteralType.String), "label" to ModelObjectMetadata.Field.LiteralValue("label", this.label, LiteralType.String), "generalProperties" to ModelObjectMetadata.Field.ObjectValue("generalProperties", this.generalProperties), "dataScope" to ModelObjectMetadata.Field.ObjectValue("dataScope", this.dataScope), "steps" to ModelObjectMetadata.Field.ObjectCollection("steps", "name", null, listOf("WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent", "WorkflowDefinition.UserTask", "WorkflowDefinition.Automation"), this.steps), )

  // Equatable
  override fun getIdentityFieldValues(): List<Any?> = listOf<Any?>(this.name)

  @Transient
  private val stepsByKey = this.steps.associateBy { it.name }

  @Serializable
  @SerialName("Automation")
  data class Automation(
    override val name: String = "",
    override val position: Point = Point(),
    override val label: String = name.labelify().orDefault(""),
    override val icon: String? = null,
    val type: AutomationType = AutomationType.values().first(),
    val integrationJob: ModelObjectRef<Any>? = null,
    val submitUser: String? = null,
    val transitions: List<AutomationTransition> = emptyList(),
  ) : WorkflowDefinition.Task() {
    @Transient
    override val _transientId = Random.nextBytes(16).decodeToString()
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    override val _type: String
      get() = "WorkflowDefinition.Automation"

    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
      mapOf<String, ModelObjectMetadata.Field>("name" to ModelObjectMetadata.Field.LiteralValue("name", this.name, LiteralType.String), "position" to ModelObjectMetadata.Field.ObjectValue("position", this.position), "label" to ModelObjectMetadata.Field.LiteralValue("label", this.label, LiteralType.String), "icon" to ModelObjectMetadata.Field.LiteralValue("icon", this.icon, LiteralType.String), "type" to ModelObjectMetadata.Field.EnumValue("type", this.type, "AutomationType", { AutomationType.values().toSet() }), "integrationJob" to ModelObjectMetadata.Field.Reference("integrationJob", this.integrationJob, "//mda:modelJobs[*]"), "submitUser" to ModelObjectMetadata.Field.LiteralValue("submitUser", this.submitUser, LiteralType.String), "transitions" to ModelObjectMetadata.Field.ObjectCollection("transitions", "name", null, listOf("WorkflowDefinition.AutomationTransition"), this.transitions), )

    // Equatable
    override fun getIdentityFieldValues(): List<Any?> = listOf<Any?>(this.name)

    @Transient
    private val transitionsByKey = this.transitions.associateBy { it.name }

    /**
     * Only the name is trimmed. The label keeps its old value, because the name-derived default
     * applies only when the constructor omits the label.
     */
    override fun withName(name: String): Automation = this.copy(name=name.trim())

    override fun withPosition(position: Point): Automation = this.copy(position=position)

    override fun withLabel(label: String): Automation = this.copy(label=label.trim())

    override fun withIcon(icon: String): Automation = this.copy(icon=icon.trim())

    fun withType(type: AutomationType): Automation = this.copy(type=type)

  }
}
