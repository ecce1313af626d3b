package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * When no label is given, it is derived from name, falling back to "" via orDefault.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
  public val name: String = "",
  public val label: String = name.labelify().orDefault(""),
  private val rootEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
  private val steps: List<Step> = emptyList(),
  private val generalProperties: GeneralProperties = GeneralProperties(),
) : VersionedModelObject() {
  /**
   * Always 1.5 for this class; it is serialized under the "x-spec-version" key rather than its
   * property name.
   */
  @SerialName("x-spec-version")
  public override val _specVersion: Version = Version(1, 5)

  // Random per-instance id; not part of the serialized form.
  @Transient
  public override val _transientId: String = Random.nextBytes(16).decodeToString()

  @Transient
  public override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  @Transient
  public override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  /**
   * Entries are keyed by property name; collection fields name "name" as their element key and
   * list the concrete type names allowed as elements.
   */
  @Transient
  public override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue("name",
        this.name, LiteralType.String),
    "label" to ModelObjectMetadata.Field.LiteralValue("label",
        this.label, LiteralType.String),
    "rootEntities" to ModelObjectMetadata.Field.ObjectCollection("rootEntities",
        "name", null, listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition"), this.rootEntities),
    "steps" to ModelObjectMetadata.Field.ObjectCollection("steps",
        "name", null, listOf("WorkflowDefinition.StartEvent", "WorkflowDefinition.EndEvent",
        "WorkflowDefinition.UserTask", "WorkflowDefinition.Automation", "WorkflowDefinition.Router"),
        this.steps),
    "generalProperties" to ModelObjectMetadata.Field.ObjectValue("generalProperties",
        this.generalProperties)
  )

  public fun getRootEntities(): List<DataAuthoringRootEntityDefinition> = rootEntities

  public fun getSteps(): List<Step> = steps

  public fun getGeneralProperties(): GeneralProperties = generalProperties

  /**
   * On duplicate root-entity names, associateBy keeps the last element, so lookups by name miss
   * the earlier ones.
   */
  @Transient
  private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> = rootEntities.associateBy { element ->
    element.name
  }


  /**
   * Built once from the constructor list; on duplicate step names the last step wins.
   */
  @Transient
  private val stepsByKey: Map<String, Step> = steps.associateBy { element ->
    element.name
  }


  /**
   * Equality covers only the five constructor values, so instances differing only in their random
   * transient ids or other transient fields still compare equal.
   */
  public override operator fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is WorkflowDefinition) return false

    if (name != other.name) return false
    if (label != other.label) return false
    if (rootEntities != other.rootEntities) return false
    if (steps != other.steps) return false
    if (generalProperties != other.generalProperties) return false

    return true
  }

  @Serializable
  @SerialName("Automation")
  public class Automation(
    public override val name: String,
    public override val position: Point,
    public override val label: String,
    public override val icon: String?,
    public val type: AutomationType,
    public val integrationJob: ModelObjectRef<Any?>?,
    public val submitUserExpression: String?,
    public val transitions: List<AutomationTransition>,
  ) : Task() {
    /**
     * Random per instance and not serialized, so it differs across deserializations of the same
     * data.
     */
    @Transient
    public override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    public override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    public override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    public override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue("name",
          this.name, LiteralType.String),
      "position" to ModelObjectMetadata.Field.ObjectValue("position",
          this.position),
      "label" to ModelObjectMetadata.Field.LiteralValue("label",
          this.label, LiteralType.String),
      "icon" to ModelObjectMetadata.Field.LiteralValue("icon",
          this.icon, LiteralType.String),
      "type" to ModelObjectMetadata.Field.EnumValue("type",
          this.type, "AutomationType", {
          // The allowed enum values are supplied through a lambda, so the set is built only when
          // it is called.
          AutomationType.values().toSet()
      }),
      "integrationJob" to ModelObjectMetadata.Field.Reference("integrationJob",
          this.integrationJob, "//mda:modelJobs[*]"),
      "submitUserExpression" to ModelObjectMetadata.Field.LiteralValue("submitUserExpression",
          this.submitUserExpression, LiteralType.String),
      "transitions" to ModelObjectMetadata.Field.ObjectCollection("transitions",
          "name", null, listOf("WorkflowDefinition.AutomationTransition"), this.transitions)
    )

    /**
     * Same last-wins rule on duplicate transition names.
     */
    @Transient
    private val transitionsByKey: Map<String, AutomationTransition> =
        transitions.associateBy { element -> element.name }


  }
}
