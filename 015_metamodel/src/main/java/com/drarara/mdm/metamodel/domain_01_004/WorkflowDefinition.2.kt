package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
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
public class WorkflowDefinition(
  public val name: String = "",
  public val label: String = "${name.labelify().orDefault("")}",
  public val generalProperties: GeneralProperties = GeneralProperties(),
  public val dataScope: DataAuthoringScope = DataAuthoringScope(),
  public val steps: List<Step> = emptyList()
) : VersionedModelObject() {
  /**
   * Written under "x-spec-version" and always 1.4 for this package.
   */
  @SerialName("x-spec-version")
  public override val _specVersion: Version = Version(1, 4)

  @Transient
  override val _transientId: String = Random.nextBytes(16).decodeToString()

  @Transient
  override val _constraints: Set<Constraint.Internal.Custom> = setOf()

  @Transient
  override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

  /**
   * Snapshot of the constructor values. "steps" is keyed by "name", the same key as stepsByKey.
   */
  @Transient
  override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to Field.LiteralValue("name", name, LiteralType.String),
      "label" to Field.LiteralValue("label", label, LiteralType.String),
      "generalProperties" to Field.ObjectValue("generalProperties", generalProperties),
      "dataScope" to Field.ObjectValue("dataScope", dataScope),
      "steps" to Field.ObjectCollection<Step>("steps", "name",
          allowedObjectsTypes =
              listOf("WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent",
              "WorkflowDefinition.UserTask", "WorkflowDefinition.Automation"), value = steps)
    )

  @Transient
  internal val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

  @Serializable
  @SerialName("Automation")
  public data class Automation(
    public override val name: String = "",
    public override val position: Point = Point(),
    public override val label: String = "${name.labelify().orDefault("")}",
    public override val icon: String? = null,
    public val type: AutomationType = AutomationType.values().first(),
    public val integrationJob: ModelObjectRef<Any>? = null,
    public val submitUserExpression: String? = null,
    public val transitions: List<AutomationTransition> = emptyList()
  ) : Task() {
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to Field.LiteralValue("name", this.name, LiteralType.String),
        "position" to Field.ObjectValue("position", this.position),
        "label" to Field.LiteralValue("label", this.label, LiteralType.String),
        "icon" to Field.LiteralValue("icon", this.icon, LiteralType.String),
        "type" to Field.EnumValue("type", this.type, enumQualifiedName = "AutomationType",
            allowedValues =
            { com.drarara.mdm.metamodel.domain_01_004.AutomationType.values().toSet() }),
        "integrationJob" to Field.Reference<Any>("integrationJob", this.integrationJob,
            modelObjectXPath = "//mda:modelJobs[*]"),
        "submitUserExpression" to Field.LiteralValue("submitUserExpression",
            this.submitUserExpression, LiteralType.String),
        "transitions" to Field.ObjectCollection<AutomationTransition>("transitions", "name",
            allowedObjectsTypes = listOf("WorkflowDefinition.AutomationTransition"), value =
            this.transitions)
      )

    @Transient
    internal val transitionsByKey: Map<String, AutomationTransition> = transitions.associateBy {
            it.name }

    override fun _type(): String = "WorkflowDefinition.Automation"

    /**
     * Only the name changes; the label keeps its current value and is not derived again from the
     * new name.
     */
    override fun withName(name: String): Automation = copy(name = name.trim())

    override fun withPosition(position: Point): Automation = copy(position = position)

    override fun withLabel(label: String): Automation = copy(label = label.trim())

    override fun withIcon(icon: String): Automation = copy(icon = icon.trim())
  }
}
