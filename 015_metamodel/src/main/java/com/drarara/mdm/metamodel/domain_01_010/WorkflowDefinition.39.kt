package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
  /**
   * The name of the workflow definition.
   */
  public val name: String,
  /**
   * The label of the workflow definition.
   */
  public override val label: String
) : VersionedModelObject(), Labeled {
  /**
   * Excluded from serialization; a decoded instance starts with an empty set.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

  override fun _constraints(): Void = error("Not implemented")

  override fun _externalConstraints(): Void = error("Not implemented")

  override fun _fieldsMetadata(): Void = error("Not implemented")

  override fun _externalComputedValues(): Void = error("Not implemented")

  override fun _transientId(): Void = error("Not implemented")

  override fun _uiComponent(location: String): Void = error("Not implemented")

  /**
   * Transition of a workflow step that is taken from a user task.
   */
  @Serializable
  @SerialName("UserTaskTransition")
  public data class UserTaskTransition(
    /**
     * The step the transition leads to.
     */
    public override val toStep: ModelObjectRef<Any>? = null,
    /**
     * The relative position of the label on the line that includes the transition lines to be
     * drawn.
     */
    public override val labelDistance: Double = orDefault(0.5, 0.0),
    /**
     * The perpendicular distance between the label and the line that includes the transition
     * lines to be drawn.
     */
    public override val labelOffset: Double = 0.0,
    /**
     * The list of bend points for this workflow transition.
     */
    public override val bendPoints: List<Point> = emptyList(),
    /**
     * The name of the transition.
     */
    public val name: String = "",
    /**
     * The label of the transition. If the label is not provided, the labelified transition name
     * is used.
     */
    public override val label: String = orDefault(labelify(name), ""),
    /**
     * The icon of the transition.
     */
    public val icon: String? = null,
    /**
     * The role required to take this user task transition.
     */
    public val requiredRole: ModelObjectRef<Any>? = null,
    public val userTaskCompletionRequired: Boolean = orDefault(true, false),
    /**
     * The behaviour to apply when this transition is followed.
     */
    public val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
    /**
     * Show a wait modal dialog when the transition is being processed.
     */
    public val showWaitDialog: Boolean = orDefault(true, false),
    /**
     * The optional parameters.
     */
    public val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
  ) : Transition(), Labeled {
    // Declared in the body rather than the constructor, so it is left out of equals, hashCode,
    // toString and copy(), and @Transient keeps it out of serialized form. After deserialization
    // it holds an empty set.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    // Same rules as the internal set. Every with* method hands it on explicitly, because copy()
    // would drop it.
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    override fun _constraints(): Void = error("Not implemented")

    override fun _externalConstraints(): Void = error("Not implemented")

    override fun _fieldsMetadata(): Void = error("Not implemented")

    override fun _externalComputedValues(): Void = error("Not implemented")

    override fun _transientId(): Void = error("Not implemented")

    override fun _uiComponent(location: String): Void = error("Not implemented")

    // This is the nested path including the outer class. It differs from the serial name
    // "UserTaskTransition" used in encoded form.
    override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

    // copy() only carries constructor properties, so the transient computed values are reassigned
    // by hand. Without this the clone would start with an empty set and map. The clone refers to
    // the same set and map instances as this object.
    public override fun _clone(): UserTaskTransition = copy().also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    /**
     * The step the transition leads to.
     */
    public override fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition =
        copy(toStep = toStep).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }

    /**
     * The relative position of the label on the line that includes the transition lines to be
     * drawn.
     */
    public override fun withLabelDistance(labelDistance: Double): UserTaskTransition =
        copy(labelDistance = labelDistance).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }

    /**
     * The perpendicular distance between the label and the line that includes the transition
     * lines to be drawn.
     */
    public override fun withLabelOffset(labelOffset: Double): UserTaskTransition =
        copy(labelOffset = labelOffset).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }

    /**
     * The name of the transition.
     */
    public fun withName(name: String): UserTaskTransition = copy(name = name.trim()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    /**
     * The label of the transition. If the label is not provided, the labelified transition name
     * is used.
     */
    public fun withLabel(label: String): UserTaskTransition = copy(label = label.trim()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    /**
     * The icon of the transition.
     */
    public fun withIcon(icon: String): UserTaskTransition = copy(icon = icon.trim()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    /**
     * The role required to take this user task transition.
     */
    public fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition =
        copy(requiredRole = requiredRole).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }

    public fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean):
        UserTaskTransition = copy(userTaskCompletionRequired = userTaskCompletionRequired).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }

    /**
     * The behaviour to apply when this transition is followed.
     */
    public
        // Every with* copy keeps all other fields and both transient values, so chained calls only
        // change the named property.
        fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior): UserTaskTransition
        = copy(behaviorOnTransition = behaviorOnTransition).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    /**
     * Show a wait modal dialog when the transition is being processed.
     */
    public fun withShowWaitDialog(showWaitDialog: Boolean): UserTaskTransition =
        copy(showWaitDialog = showWaitDialog).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }

    /**
     * The optional parameters.
     */
    public fun withTransitionParameters(
      transitionParameters: UserTaskTransitionParameters
    ): UserTaskTransition = copy(transitionParameters = transitionParameters).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    /**
     * The list of bend points for this workflow transition.
     */
    public override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition =
        copy(bendPoints = bendPoints).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }

    /**
     * The list of bend points for this workflow transition.
     */
    public override fun withBendPointsArray(bendPoints: Array<Point>): UserTaskTransition =
        copy(bendPoints = bendPoints.toList()).also {
          it._externalComputedValues = _externalComputedValues
          it._internalComputedValues = _internalComputedValues
        }

    /**
     * The list of bend points for this workflow transition.
     */
    public override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()
  }
}
