package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The label default is computed from name only when no label is passed, so a later name change
 * through copy does not update the label.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
  /** The workflow's internal name. */
  val name: String = "",
  /** The workflow's display name. If not specified, a label is generated from the name. */
  val label: String = orDefault(labelify(name), ""),
  /** The workflow's steps. */
  val steps: List<Step> = emptyList(),
) : VersionedModelObject() {

  /**
   * Declared empty so that extensions can be written against WorkflowDefinition.Companion.
   */
  companion object

  /**
   * Name defaults to "outgoing", and both name and label are passed up to Transition as well as
   * overridden here.
   */
  @Serializable
  @SerialName("AutomationTransition")
  class AutomationTransition(
    /**
     * The step towards which this transition leads. Must correspond to the internal name of a step.
     */
    val toStep: ModelObjectRef<Any> = ModelObjectRef<Any>(),
    /** The distance between the step and the label for this transition. */
    val labelDistance: Double = orDefault(0.5, 0.0),
    /** The deviation from the normal angle for the label. */
    val labelOffset: Double = 0.0,
    /** The coordinates of the bend points for this transition's arrow. */
    val bendPoints: List<Point> = emptyList(),
    override val name: String = orDefault("outgoing", ""),
    override val label: String? = orDefault(labelify(name), ""),
  ) : Transition(name = name, label = label) {
    /**
     * Left out of serialization and generated again on every construction, so each deserialized
     * instance gets a fresh id.
     */
    @Transient override val _transientId: String = Random.nextBytes(16).decodeToString()
    @Transient override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    /**
     * Built once from the constructor values, so each map entry holds the value of the property
     * with the same key.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
      mapOf(
        "toStep" to
          ModelObjectMetadata.Field.Reference(name = "toStep", value = toStep, type = "...steps[*]"),
        "labelDistance" to
          ModelObjectMetadata.Field.LiteralValue(
            name = "labelDistance",
            value = labelDistance,
            type = LiteralType.Number,
          ),
        "labelOffset" to
          ModelObjectMetadata.Field.LiteralValue(
            name = "labelOffset",
            value = labelOffset,
            type = LiteralType.Number,
          ),
        "bendPoints" to
          ModelObjectMetadata.Field.ObjectCollection(
            name = "bendPoints",
            identifier = null,
            types = listOf("WorkflowDefinition.Point"),
            items = bendPoints,
          ),
        "name" to
          ModelObjectMetadata.Field.LiteralValue(
            name = "name",
            value = name,
            type = LiteralType.String,
          ),
        "label" to
          ModelObjectMetadata.Field.LiteralValue(
            name = "label",
            value = label,
            type = LiteralType.String,
          ),
      )
  }

  /** A sequence of steps. */
  @Serializable
  @SerialName("Branch")
  data class Branch(
    /** The branch's internal name. */
    val name: String = "",
    /** The branch's display name. If not specified, a label is generated from the name. */
    val label: String = orDefault(labelify(name), ""),
    /** The icon that will be used to represent the branch in the UI. */
    val icon: String? = null,
    /** The branch's steps. */
    val steps: List<Step> = emptyList(),
  ) : ModelObject() {
    @Transient override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    /**
     * Steps are identified by name, but stepsByKey uses associateBy, so if two steps share a name
     * only the last one is kept.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
      mapOf(
        "name" to
          ModelObjectMetadata.Field.LiteralValue(
            name = "name",
            value = name,
            type = LiteralType.String,
          ),
        "label" to
          ModelObjectMetadata.Field.LiteralValue(
            name = "label",
            value = label,
            type = LiteralType.String,
          ),
        "icon" to
          ModelObjectMetadata.Field.LiteralValue(
            name = "icon",
            value = icon,
            type = LiteralType.String,
          ),
        "steps" to
          ModelObjectMetadata.Field.ObjectCollection(
            name = "steps",
            identifier = "name",
            types =
              listOf(
                "WorkflowDefinition.BranchStartEvent",
                "WorkflowDefinition.BranchEndEvent",
                "WorkflowDefinition.UserTask",
                "WorkflowDefinition.Automation",
                "WorkflowDefinition.Router",
                "WorkflowDefinition.ParallelBlock",
              ),
            items = steps,
          ),
      )
    /** The branch's steps indexed by their name. */
    @Transient val stepsByKey: Map<String, Step> = steps.associateBy { it.name }

    /** Returns a copy of this [Branch] with the [name] field set to the given value. */
    fun withName(name: String): Branch = copy(name = name.trim())

    /** Returns a copy of this [Branch] with the [label] field set to the given value. */
    fun withLabel(label: String): Branch = copy(label = label.trim())

    /** Returns a copy of this [Branch] with the [icon] field set to the given value. */
    fun withIcon(icon: String) = copy(icon = icon.trim())

    /**
     * Qualified with the enclosing class, in the same form as the entries in the types lists.
     */
    override fun _type(): String = "WorkflowDefinition.Branch"

    /**
     * Declared in the body rather than the data class constructor, so it is ignored by equals and
     * hashCode, and copy() (used by withName and the other with methods) gives the copy a new id.
     */
    @Transient override val _transientId: String = Random.nextBytes(16).decodeToString()
  }
}
