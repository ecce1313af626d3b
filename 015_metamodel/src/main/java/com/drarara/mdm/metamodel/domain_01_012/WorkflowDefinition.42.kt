package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name, not the Kotlin class name, identifies this type in serialized data, so renaming
 * the class does not change stored documents.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
  val name: String,
  override val label: String
) : VersionedModelObject(), Labeled {
  /**
   * Transient fields are never written out and come back with these empty defaults after
   * deserialization.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  // User Task
  @Serializable
  @SerialName("UserTask")
  class UserTask : Task()

  /**
    * @property name String The name of the User Task Transition
    * @property label String The label of the User Task Transition
    * @property icon String The Icon of the User Task Transition
    * @property requiredRole ModelObjectRef<Any> The role required for this User Task transition
    * @property userTaskCompletionRequired Boolean Whether completion of the User Task is required
    * @property validations List<UserTaskTransitionValidation> List of Validations
    * @property behaviorOnTransition OnTransitionBehavior Behavior on transition
    * @property showWaitDialog Boolean Whether to show a wait dialog
    * @property transitionParameters UserTaskTransitionParameters The Parameters of the User Task Transition
    * @property labelDistance Double distance of the text label along the path
    * @property labelOffset Double offset of the text label from the path
    * @property bendPoints List<Point> bend points of the path for its layout
    */
  @Serializable
  @SerialName("UserTaskTransition")
  data class UserTaskTransition(
    override val toStep: ModelObjectRef<Any>? = null,
    override val labelDistance: Double = (0.5).orDefault(0.0),
    override val labelOffset: Double = 0.0,
    override val bendPoints: List<Point> = emptyList(),
    val name: String = "",
    override val label: String = (name.labelify()).orDefault(""),
    val icon: String? = null,
    val requiredRole: ModelObjectRef<Any>? = null,
    val userTaskCompletionRequired: Boolean = (true).orDefault(false),
    val validations: List<UserTaskTransitionValidation> = ((emptyList<UserTaskTransitionValidation>()).orDefault(emptyList())),
    val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
    val showWaitDialog: Boolean = (true).orDefault(false),
    val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
  ) : Transition(), Labeled {
    // Not serialized; after decoding, this is empty until something assigns it.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _constraints(): Nothing =
        throw IllegalStateException("Not implemented")

    override fun _externalConstraints(): Nothing =
        throw IllegalStateException("Not implemented")

    override fun _fieldsMetadata(): Nothing =
        throw IllegalStateException("Not implemented")

    override fun _externalComputedValues(): Nothing
        = throw IllegalStateException("Not implemented")

    override fun _transientId(): Nothing = throw IllegalStateException("Not implemented")

    override fun _uiComponent(location: String): Nothing =
        throw IllegalStateException("Not implemented")

    // This string is "WorkflowDefinition.UserTaskTransition", while the serial name is
    // "UserTaskTransition". Code matching one does not match the other.
    override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

    // Each copy keeps the computed values of the instance it was made from.
    override fun _clone()  = copy().also {
      // These are assignments of the same Set and Map references, so the clone and the original
      // share them.
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    override fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep= toStep).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    // copy() copies only constructor properties, so without these two assignments the new instance
    // would start with empty computed values. The same holds for every with* method.
    override fun withLabelDistance(labelDistance: Double) = copy(labelDistance= labelDistance).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    override fun withLabelOffset(labelOffset: Double) = copy(labelOffset= labelOffset).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    // The name is trimmed, but label keeps its current value because copy() passes it through. The
    // labelify default applies only when the constructor is called without a label.
    fun withName(name: String) = copy(name= name.trim()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    fun withLabel(label: String) = copy(label= label.trim()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    // The parameter is non-null, so this method cannot reset icon back to null.
    fun withIcon(icon: String) = copy(icon= icon.trim()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    fun withRequiredRole(requiredRole: ModelObjectRef<Any>) = copy(requiredRole= requiredRole).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean) = copy(userTaskCompletionRequired= userTaskCompletionRequired).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    fun withValidations(validations: List<UserTaskTransitionValidation>) = copy(validations= validations).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    // toList() takes a snapshot, so later writes to the passed array do not reach validations.
    fun withValidationsArray(validations: Array<UserTaskTransitionValidation>) = copy(validations= validations.toList()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    // A new array is built on each call, and writing into it leaves validations unchanged.
    fun getValidationsArray() = validations.toTypedArray()

    fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior) = copy(behaviorOnTransition= behaviorOnTransition).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    fun withShowWaitDialog(showWaitDialog: Boolean) = copy(showWaitDialog= showWaitDialog).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    fun withTransitionParameters(transitionParameters: UserTaskTransitionParameters) = copy(transitionParameters= transitionParameters).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints= bendPoints).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    // As with validations, the array is copied into a list here and into a new array by
    // getBendPointsArray.
    override fun withBendPointsArray(bendPoints: Array<Point>) = copy(bendPoints= bendPoints.toList()).also {
      it._externalComputedValues = _externalComputedValues
      it._internalComputedValues = _internalComputedValues
    }

    override fun getBendPointsArray() = bendPoints.toTypedArray()
  }
}
