package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlin.text.decodeToString
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * When label is omitted, it is derived from the name passed in, not from a later value.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
  public val name: String = "",
  public val label: String = name.labelify().orDefault(""),
  public val rootEntities: List<DataAuthoringRootEntityDefinition> = emptyList(),
  public val steps: List<Step> = emptyList(),
  public val generalProperties: GeneralProperties = GeneralProperties(),
) : VersionedModelObject() {
  /**
   * Written under the key x-spec-version; every instance reports Version(1, 6).
   */
  @SerialName("x-spec-version")
  override val _specVersion: Version = Version(1, 6)

  // Random per-instance id, never serialized
  @Transient
  public override val _transientId: String = Random.nextBytes(16).decodeToString()

  @Transient
  public override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  @Transient
  public override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  /**
   * Snapshot of the constructor values taken at construction. Each map key matches its property
   * name, and keyFieldName "name" is the field that identifies collection elements.
   */
  @Suppress("KotlinConstantConditions")
  @Transient
  public override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue(
      key = "name",
      value = name,
      dataType = LiteralType.String,
    ),
    "label" to ModelObjectMetadata.Field.LiteralValue(
      key = "label",
      value = label,
      dataType = LiteralType.String,
    ),
    "rootEntities" to ModelObjectMetadata.Field.ObjectCollection(
      key = "rootEntities",
      keyFieldName = "name",
      elements = rootEntities,
      allowedElementTypes = listOf("WorkflowDefinition.DataAuthoringRootEntityDefinition")
    ),
    "steps" to ModelObjectMetadata.Field.ObjectCollection(
      key = "steps",
      keyFieldName = "name",
      elements = steps,
      allowedElementTypes = listOf("WorkflowDefinition.StartEvent",
      "WorkflowDefinition.EndEvent",
      "WorkflowDefinition.UserTask",
      "WorkflowDefinition.Automation",
      "WorkflowDefinition.Router",
      "WorkflowDefinition.ParallelBlock")
    ),
    "generalProperties" to ModelObjectMetadata.Field.ObjectValue(
      key = "generalProperties",
      value = generalProperties,
    )
  )

  /**
   * Hashes the same five constructor fields that equals compares, in the same order, so equal
   * definitions always give equal hashes; the random id, constraints and metadata are left out.
   */
  override fun hashCode(): Int {
    var h = this.name.hashCode()
    h = 31 * h + (this.label.hashCode())
    h = 31 * h + (this.rootEntities.hashCode())
    h = 31 * h + (this.steps.hashCode())
    h = 31 * h + (this.generalProperties.hashCode())
    return h
  }

  /**
   * Equality covers only the constructor fields, so two instances built from the same values are
   * equal even though each got its own random _transientId.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is WorkflowDefinition) return false
    if (this.name != other.name) return false
    if (this.label != other.label) return false
    if (this.rootEntities != other.rootEntities) return false
    if (this.steps != other.steps) return false
    if (this.generalProperties != other.generalProperties) return false
    return true
  }

  /**
   * Built once at construction. If two root entities share a name, associateBy keeps the last one,
   * so the earlier one can't be found by key.
   */
  @Transient
  private val rootEntitiesByKey: Map<String, DataAuthoringRootEntityDefinition> =
      this.rootEntities.associateBy { it.name }

  /**
   * Same rule for steps: a duplicate name maps to the last step in the list.
   */
  @Transient
  private val stepsByKey: Map<String, Step> = this.steps.associateBy { it.name }

  @Serializable
  @SerialName("Automation")
  public class Automation(
    override val name: String,
    override val position: Point,
    override val label: String,
    override val icon: String?,
    public val type: AutomationType,
    public val integrationJob: ModelObjectRef<Any>?,
    public val submitUserExpression: String?,
    public val transition: AutomationTransition,
  ) : Task() {
    @Transient
    public override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    public override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    public override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * icon, integrationJob and submitUserExpression may be null here. integrationJob must point to
     * an element matched by the modelJobs XPath.
     */
    @Transient
    public override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue(
        key = "name",
        value = this.name,
        dataType = LiteralType.String,
      ),
      "position" to ModelObjectMetadata.Field.ObjectValue(
        key = "position",
        value = this.position,
      ),
      "label" to ModelObjectMetadata.Field.LiteralValue(
        key = "label",
        value = this.label,
        dataType = LiteralType.String,
      ),
      "icon" to ModelObjectMetadata.Field.LiteralValue(
        key = "icon",
        value = this.icon,
        dataType = LiteralType.String,
      ),
      "type" to ModelObjectMetadata.Field.EnumValue(
        key = "type",
        value = type,
        dataValueSetName = "AutomationType",
        allowedValues = { AutomationType.values().toSet() },
      ),
      "integrationJob" to ModelObjectMetadata.Field.Reference(
        key = "integrationJob",
        value = integrationJob,
        referenceXPath = "//mda:modelJobs[*]",
      ),
      "submitUserExpression" to ModelObjectMetadata.Field.LiteralValue(
        key = "submitUserExpression",
        value = submitUserExpression,
        dataType = LiteralType.String,
      ),
      "transition" to ModelObjectMetadata.Field.ObjectValue(
        key = "transition",
        value = transition,
      )
    )
  }

}
