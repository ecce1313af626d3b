package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName keeps the serialized type name fixed if the class is renamed. label defaults to
 * labelify() of name, with "" as the fallback.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
  override val name: String = "",
  override val label: String = name.labelify().orDefault(""),
  val notifications: WorkflowNotifications = WorkflowNotifications()
) : VersionedModelObject(), Labeled {

  /**
   * Transient fields are not serialized, so they need an initializer and start empty after
   * decoding.
   */
  @kotlinx.serialization.Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @kotlinx.serialization.Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * Duplicate transition names keep only the last one in transitionsByKey. The default taskType is
   * the first declared UserTaskType constant, so reordering that enum changes it.
   */
  @Serializable
  @SerialName("UserTask")
  class UserTask(
    override val name: String = "",
    override val label: String = name.labelify().orDefault(""),
    val icon: String? = null,
    val position: Point = Point(),
    val application: ModelObjectRef<@Contextual Any>? = null,
    val assigneeRequiredRole: ModelObjectRef<@Contextual Any>? = null,
    val assigneeCondition: String? = null,
    val assigneeCanRelease: Boolean = true.orDefault(false),
    val taskType: UserTaskType = UserTaskType.values().first(),
    val entity: ModelObjectRef<@Contextual Any>? = null,
    val stepper: ModelObjectRef<@Contextual Any>? = null,
    val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
    val transitions: List<UserTaskTransition> = emptyList(),
    val taskAssignmentNotifications: TaskAssignmentNotifications = TaskAssignmentNotifications(),
    val taskTimeLimitNotifications: TaskTimeLimitNotifications = TaskTimeLimitNotifications(),
    val taskWorkflowDueDateNotifications: TaskWorkflowDueDateNotifications = TaskWorkflowDueDateNotifications()
  ) : Task(), Labeled {

    // Not serialized, so this starts empty after decoding.
    @kotlinx.serialization.Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @kotlinx.serialization.Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Transitions indexed by their name
    @kotlinx.serialization.Transient
    val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }
  }
}
