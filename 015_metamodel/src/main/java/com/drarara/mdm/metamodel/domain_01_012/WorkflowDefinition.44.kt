package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Suppress("ClassName", "unused")
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {
  /**
   * Transient fields are skipped by kotlinx.serialization, so a decoded instance starts with an
   * empty set until one is assigned.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * behaviorOnTransition has no default, so it must be passed to the constructor and must be
   * present when decoding. Every other property may be omitted.
   */
  @Serializable
  @SerialName("UserTaskTransition")
  data class UserTaskTransition(
    val toStep: ModelObjectRef? = null,
    val labelDistance: Double = 0.0,
    val labelOffset: Double = 0.0,
    val bendPoints: List<BendPoint> = emptyList(),
    override val name: String = "",
    override val label: String = "",
    val icon: String? = null,
    val requiredRole: ModelObjectRef? = null,
    val userTaskCompletionRequired: Boolean = false,
    val validations: List<Validation> = emptyList(),
    val behaviorOnTransition: OnTransitionBehavior,
    val showWaitDialog: Boolean = false,
    val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
  ) : Transition(), Labeled

  @Serializable
  @SerialName("UserTaskTransitionParameters")
  data class UserTaskTransitionParameters(
    val nextTaskAssigneeSupported: Boolean = false,
    val nextTaskAssigneeRequired: Boolean = false,
    val descriptionParamSupported: Boolean = false,
    val commentParamSupported: Boolean = true.orDefault(false),
    val commentParamRequired: Boolean = false,
    val priorityParamSupported: Boolean = false,
    val dueDateParamSupported: Boolean = false,
    val dueDateParamRequired: Boolean = false,
    val attachmentParamSupported: Boolean = true.orDefault(false),
    val attachmentParamRequired: Boolean = false
  ) : ModelObject() {
    /**
     * Each nested object holds its own computed values. They are not shared with the enclosing
     * WorkflowDefinition.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * The type name is qualified by the outer class, unlike the unqualified SerialName used as the
     * serialized discriminator.
     */
    override fun _type() = "WorkflowDefinition.UserTaskTransitionParameters"

    /**
     * A Nothing return type means every call throws IllegalStateException, so callers must not
     * reach these members on this type.
     */
    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    // The computed values are not constructor properties, so copies carry them over explicitly.
    override fun _clone() = copy().apply {
      _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
      _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
    }

    /**
     * Each with method returns a modified copy and leaves the receiver unchanged.
     */
    fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean) =
      copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported).apply {
      // The copy shares the same computed-value Set and Map instances as the receiver. Without
      // these assignments, the returned copy would start with empty computed values. The same
      // applies to every with method below.
      _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
      _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
    }

    fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean) =
      copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired).apply {
      _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
      _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
    }

    fun withDescriptionParamSupported(descriptionParamSupported: Boolean) =
      copy(descriptionParamSupported = descriptionParamSupported).apply {
      _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
      _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
    }

    fun withCommentParamSupported(commentParamSupported: Boolean) =
      copy(commentParamSupported = commentParamSupported).apply {
      _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
      _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
    }

    fun withCommentParamRequired(commentParamRequired: Boolean) =
      copy(commentParamRequired = commentParamRequired).apply {
      _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
      _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
    }

    fun withPriorityParamSupported(priorityParamSupported: Boolean) =
      copy(priorityParamSupported = priorityParamSupported).apply {
      _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
      _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
    }

    fun withDueDateParamSupported(dueDateParamSupported: Boolean) =
      copy(dueDateParamSupported = dueDateParamSupported).apply {
      _externalComputedValues = this@UserTaskTransitionParameters._externalComputedValues
      _internalComputedValues = this@UserTaskTransitionParameters._internalComputedValues
    }
  }
}
