package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition : VersionedModelObject() {
  override val name: String
  public val label: String
  public val steps: List<Step>

  /**
   * Not serialized.
   */
  @Transient
  public val stepsByKey: Map<String, Step>

  /**
   * A plain class rather than a data class, so equality is by identity and there is no copy().
   */
  @Serializable
  @SerialName("AutomationTransition")
  public class AutomationTransition(
    public val name: String = "",
    /** Reference to the transition's next step. */
    public val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    /** Relative position of the label along the transition. */
    public val labelDistance: Double = orDefault(0.5, 0.0),
    /** Offset of the label from the transition's geometry. */
    public val labelOffset: Double = 0.0,
    /** Intermediate points between the source and target connection points. */
    public val bendPoints: List<Point> = emptyList(),
    /** Label to display at labelDistance and labelOffset. */
    public val label: String? = orDefault(labelify(name), ""),
  ) : Transition() {
    // A new random id is drawn for every instance and is never serialized.
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
        mapOf(
            "name" to
                ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "toStep" to
                ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
            "labelDistance" to
                ModelObjectMetadata.Field.LiteralValue(
                    "labelDistance",
                    labelDistance,
                    LiteralType.Number,
                ),
            "labelOffset" to
                ModelObjectMetadata.Field.LiteralValue(
                    "labelOffset",
                    labelOffset,
                    LiteralType.Number,
                ),
            "bendPoints" to
                ModelObjectMetadata.Field.ObjectCollection(
                    "bendPoints",
                    null,
                    supportedTypes = listOf("WorkflowDefinition.Point"),
                    value = bendPoints,
                ),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
        )

    override fun _type(): String = "WorkflowDefinition.AutomationTransition"
  }

  /** A branch holding a sequence of steps. */
  @Serializable
  @SerialName("Branch")
  public data class Branch(
    public val name: String = "",
    /** Label of the branch. */
    public val label: String = orDefault(labelify(name), ""),
    public val icon: String? = null,
    /** Steps of the branch. */
    public val steps: List<Step> = emptyList(),
  ) : ModelObject() {
    /**
     * Each instance, including every copy made by the with methods, draws a fresh id, so the id
     * never survives serialization or copying.
     */
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built once from the constructor values. Because a Branch is immutable, this snapshot stays
     * in step with its properties.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
        mapOf(
            "name" to
                ModelObjectMetadata.Field.LiteralValue("name", this.name, LiteralType.String),
            "label" to
                ModelObjectMetadata.Field.LiteralValue("label", this.label, LiteralType.String),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", this.icon, LiteralType.String),
            "steps" to
                ModelObjectMetadata.Field.ObjectCollection(
                    "steps",
                    "name",
                    supportedTypes =
                        listOf(
                            "WorkflowDefinition.StartEvent",
                            "WorkflowDefinition.EndEvent",
                            "WorkflowDefinition.UserTask",
                            "WorkflowDefinition.Automation",
                            "WorkflowDefinition.Router",
                            "WorkflowDefinition.ParallelBlock",
                        ),
                    value = this.steps,
                ),
        )

    /**
     * Steps with the same name collapse to one entry, the later step in the list winning, and
     * unnamed steps share the "" key. The map is rebuilt whenever a Branch is constructed,
     * including on deserialization and after copy().
     */
    @Transient
    public val stepsByKey: Map<String, Step> = this.steps.associateBy { it.name }

    /**
     * The outer class name qualifies the type name, the same form used in the supportedTypes
     * lists.
     */
    override fun _type(): String = "WorkflowDefinition.Branch"

    /**
     * copy() passes the current label, so renaming never refreshes the label derived from the old
     * name.
     */
    public fun withName(name: String): Branch = copy(name = name.trim())

    public fun withLabel(label: String): Branch = copy(label = label.trim())

    public fun withIcon(icon: String): Branch = copy(icon = icon.trim())
  }
}
