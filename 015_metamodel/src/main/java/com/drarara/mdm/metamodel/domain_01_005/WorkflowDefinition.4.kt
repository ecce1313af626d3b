package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * The SerialName gives the type name written when serializing.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  override val name: String = "",
  val label: String = orDefault(labelify(name), ""),
) : VersionedModelObject() {

  /**
   * This id is not serialized and is not a constructor parameter, so each construction, copy or
   * deserialization gets a new one, and equals and hashCode ignore it.
   */
  @Transient
  override val _transientId: String = Random.nextBytes(16).decodeToString()


  @Serializable
  @SerialName("Automation")
  data class Automation(
    override val name: String = "",
    override val position: Point = Point(),
    override val label: String = orDefault(labelify(name), ""),
    override val icon: String? = null,
    val type: AutomationType = AutomationType.values().first(),
    val integrationJob: ModelObjectRef<@Contextual Any>? = null,
    val submitUserExpression: String? = null,
    val transitions: List<AutomationTransition> = emptyList(),
  ) : Task() {

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    // These entries capture the constructor values at construction, and a copy rebuilds them.
    // Transitions are keyed by their name field.
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
    "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
    "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
    "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
    "type" to ModelObjectMetadata.Field.EnumValue("type", type, "AutomationType", { AutomationType.values().toSet() }),
    "integrationJob" to ModelObjectMetadata.Field.Reference("integrationJob", integrationJob, "//mda:modelJobs[*]"),
    "submitUserExpression" to ModelObjectMetadata.Field.LiteralValue("submitUserExpression", submitUserExpression, LiteralType.String),
    "transitions" to ModelObjectMetadata.Field.ObjectCollection("transitions", "name", null, listOf("WorkflowDefinition.AutomationTransition"), transitions),
      )

    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    // Transitions with the same name collapse here, and the last one in the list wins. It is
    // rebuilt from transitions whenever the object is constructed, including by copy.
    @Transient
    val transitionsByKey: Map<String, AutomationTransition> = transitions.associateBy { it.name }
  }

  @Serializable
  @SerialName("AutomationTransition")
  data class AutomationTransition(
    override val name: String = "",
    override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    override val labelDistance: Double = orDefault(0.5, 0.0),
    override val labelOffset: Double = 0.0,
    override val bendPoints: List<Point> = emptyList(),
    val label: String? = orDefault(labelify(name), ""),
  ) : Transition() {


    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * This must match the type name listed for transitions in the metadata of Automation.
     */
    override val _type: String
      get() = "WorkflowDefinition.AutomationTransition"
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    /**
     * The number fields use LiteralType.Number, and bend points form an unkeyed collection.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
    "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
    "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
    "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
    "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", null, null, listOf("WorkflowDefinition.Point"), bendPoints),
    "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
      )

    /**
     * copy keeps the existing label, so renaming does not re-derive the label from the trimmed
     * name.
     */
    override fun withName(name: String): AutomationTransition =
      copy(name = name.trim())
  }

}
