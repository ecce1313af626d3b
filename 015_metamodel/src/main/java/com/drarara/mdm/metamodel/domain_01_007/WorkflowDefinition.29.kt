package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name, not the Kotlin class name, identifies this type in serialized data.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
  public val name: String,
  public val label: String,
) : VersionedModelObject() {
  /**
   * Transient fields are never written or read by kotlinx.serialization, so a decoded object
   * always holds these empty defaults. This applies to all four fields below.
   */
  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = setOf()

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

  @Transient
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf()

  @Transient
  private val _transientId: String = ""

  /**
   * Serialized under the name "UserTaskTransition". By default, label is built from name and
   * behaviorOnTransition is the first declared OnTransitionBehavior constant, so reordering that
   * enum changes the default.
   */
  @Serializable
  @SerialName("UserTaskTransition")
  public data class UserTaskTransition(
    public override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
    public override val labelDistance: Double = 0.5.orDefault(0.0),
    public override val labelOffset: Double = 0.0,
    public override val bendPoints: List<Point> = listOf(),
    public val name: String = "",
    public val label: String = name.labelify().orDefault(""),
    public val icon: String? = null,
    public val requiredRole: ModelObjectRef<Any>? = null,
    public val availableFromMyTasks: Boolean = false,
    public val userTaskCompletionRequired: Boolean = true.orDefault(false),
    public val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
    public val showContinuationDialog: Boolean = true.orDefault(false),
    public val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
  ) : Transition() {
    /**
     * Not serialized; always the empty defaults after decoding.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf()

    @Transient
    private val _transientId: String = ""

    public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    public override
        fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    public override
        fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    public override fun _transientId(): String = _transientId

    /**
     * This type string differs from the serial name "UserTaskTransition", so code must not treat
     * one as the other.
     */
    public override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

    public override fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition =
        copy(toStep = toStep)

    public override fun withLabelDistance(labelDistance: Double): UserTaskTransition = copy(labelDistance
        = labelDistance)

    public override fun withLabelOffset(labelOffset: Double): UserTaskTransition = copy(labelOffset
        = labelOffset)

    public override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition = copy(bendPoints
        = bendPoints)

    /**
     * toList copies the array, so later writes to the caller's array do not reach this transition.
     */
    public override fun withBendPointsArray(bendPoints: Array<Point>): UserTaskTransition =
        copy(bendPoints = bendPoints.toList())

    /**
     * Builds a new array on each call; writing into it leaves bendPoints unchanged.
     */
    public override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()

    /**
     * Only name changes; label was derived from name at construction, so copy keeps the previous
     * label.
     */
    public fun withName(name: String): UserTaskTransition = copy(name = name.trim())

    public fun withLabel(label: String): UserTaskTransition = copy(label = label.trim())

    /**
     * Takes a non-null value, so this cannot reset icon to null; withRequiredRole likewise cannot
     * clear requiredRole.
     */
    public fun withIcon(icon: String): UserTaskTransition = copy(icon = icon.trim())

    public fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition =
        copy(requiredRole = requiredRole)

    public fun withAvailableFromMyTasks(availableFromMyTasks: Boolean): UserTaskTransition =
        copy(availableFromMyTasks = availableFromMyTasks)

    public fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean):
        UserTaskTransition = copy(userTaskCompletionRequired = userTaskCompletionRequired)

    public fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior):
        UserTaskTransition = copy(behaviorOnTransition = behaviorOnTransition)

    public fun withShowContinuationDialog(showContinuationDialog: Boolean): UserTaskTransition =
        copy(showContinuationDialog = showContinuationDialog)

    public fun withTransitionParameters(transitionParameters: UserTaskTransitionParameters):
        UserTaskTransition = copy(transitionParameters = transitionParameters)
  }
}
