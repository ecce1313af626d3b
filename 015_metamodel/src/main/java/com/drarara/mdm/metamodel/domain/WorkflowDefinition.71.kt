package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The SerialName fixes the type name written for polymorphic serialization, so renaming or moving
 * this class does not change stored documents.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
  /** Workflow Notifications */
  val notifications: WorkflowNotifications = WorkflowNotifications(),
) : VersionedModelObject(),
  Labeled {
  /** Constraints */
  private val _constraints: Set<Constraint.Internal.Custom> = mutableSetOf()

  /**
   * Not marked Transient, so this private set, like the other underscore collections here, is
   * serialized with the workflow and restored on read. The initializer makes it optional, so input
   * without it yields an empty set.
   */
  private val _externalConstraints: Set<Constraint.External.Custom> = mutableSetOf()

  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mutableMapOf()

  /**
   * Computed values.
   *
   * @see ComputedValue.Internal
   */
  private var _internalComputedValues: MutableSet<ComputedValue.Internal> = mutableSetOf()
  /**
   * Keyed by string, so adding a second external computed value under the same key replaces the
   * first.
   */
  private var _externalComputedValues: MutableMap<String, ComputedValue.External> = mutableMapOf()

  /** Human Task */
  @Serializable
  @SerialName("UserTask")
  class UserTask(
    /** Name */
    override val name: String = "",
    /** Label */
    override val label: String = "",
    /** Task Icon in Diagram */
    val icon: String? = null,
    /** Position in Diagram */
    val position: Point = Point(),
    /** Application */
    val application: ModelObjectRef<String>? = null,
    /** Role Required to Be Assigned the Task */
    val assigneeRequiredRole: ModelObjectRef<String>? = null,
    /** Assignee Condition */
    val assigneeCondition: String? = null,
    /** Assignee Can Release the Task */
    val assigneeCanRelease: Boolean = false,
    /** Task Type */
    val taskType: UserTaskType = UserTaskType.entries.first(),
    /** Entity */
    val entity: ModelObjectRef<String>? = null,
    /** Stepper */
    val stepper: ModelObjectRef<String>? = null,
    /** My Tasks Configuration */
    val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
    /** Outgoing Transitions */
    val transitions: List<UserTaskTransition> = listOf(),
    /** Task Assignment Notifications */
    val taskAssignmentNotifications: TaskAssignmentNotifications = TaskAssignmentNotifications(),
    /** Task Time Limit Notifications */
    val taskTimeLimitNotifications: TaskTimeLimitNotifications = TaskTimeLimitNotifications(),
    /** Task Workflow Due Date Notifications */
    val taskWorkflowDueDateNotifications: TaskWorkflowDueDateNotifications = TaskWorkflowDueDateNotifications(),
  ) : Task()

  /** User Task Steps Transition */
  @Serializable
  @SerialName("UserTaskTransition")
  class UserTaskTransition(
    /** Transition Target Step ID */
    @SerialName("toStepId")
    val toStep: ModelObjectRef<Step>? = null,
    /** Distance from Target in Diagram */
    val labelDistance: Double = 0.0,
    /** Offset from Start Position to Target in Diagram */
    val labelOffset: Double = 0.0,
    /** Points to Interpolate Transition between Start Position and Target */
    val bendPoints: List<Point> = listOf(),
    /** Name */
    override val name: String,
    /** Label */
    override val label: String,
    /** Transition Icon in Diagram */
    val icon: String? = null,
    /** Role Required to Execute Transition */
    val requiredRole: ModelObjectRef<String>? = null,
    /** Task Completion Required */
    val userTaskCompletionRequired: Boolean = true,
    /** Validations to Trigger Before Transitioning */
    val validations: List<UserTaskTransitionValidation> = listOf(),
    /** Behavior on Task Transition */
    val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.entries.first(),
    /** Show "Wait" Dialog */
    val showWaitDialog: Boolean = false,
    /** User Interface Parameters Passed to Target */
    val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
  ) : Transition(),
    Labeled {
    // Transient and initialized from name, so it is never written out but is rebuilt from name
    // whenever a transition is constructed or deserialized.
    @Transient
    private val _transientId = name

    /** Constraints */
    @Transient
    private val _constraints = mutableSetOf<Constraint.Internal.Custom>()
    // Unlike the workflow's own collections, these are Transient: they are never serialized and
    // always start empty after deserialization, so anything added here is lost on a round trip.
    @Transient
    private val _externalConstraints = mutableSetOf<Constraint.External.Custom>()

    @Transient
    private val _fieldsMetadata = mutableMapOf<String, ModelObjectMetadata.Field>()

    /**
     * Computed values.
     *
     * @see ComputedValue.Internal
     */
    @Transient
    private var _internalComputedValues = mutableSetOf<ComputedValue.Internal>()

    // Also Transient, so it resets to an empty map on every read.
    @Transient
    private var _externalComputedValues = mutableMapOf<String, ComputedValue.External>()
  }
}
