package com.drarara.mdm.metamodel.domain_01_011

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
@SerialName(value = "WorkflowDefinition")
class WorkflowDefinition(
  override val name: String,
  override val label: String = orDefault(labelify(name), "")
) : VersionedModelObject(), Labeled {
  /**
   * Not serialized, so a decoded definition always starts with empty computed values.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  @Serializable
  @SerialName(value = "UserTask")
  data class UserTask(
    override val name: String = "",
    override val label: String = orDefault(labelify(name), ""),
    override val icon: String? = null,
    override val position: Point = Point(),
    val application: ModelObjectRef<Any>? = null,
    val assigneeRequiredRole: ModelObjectRef<Any>? = null,
    val assigneeCondition: String? = null,
    val assigneeCanRelease: Boolean = orDefault(true, false),
    val taskType: UserTaskType = UserTaskType.values().first(),
    val entity: ModelObjectRef<Any>? = null,
    val stepper: ModelObjectRef<Any>? = null,
    val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
    val enableCandidateNotifications: Boolean = orDefault(true, false),
    val enableAssigneeNotifications: Boolean = orDefault(true, false),
    val transitions: List<UserTaskTransition> = emptyList()
  ) :
      Task() {
    override fun _constraints(): Nothing {
      error("Not implemented")
    }

    override fun _externalConstraints(): Nothing {
      error("Not implemented")
    }

    override fun _fieldsMetadata(): Nothing {
      error("Not implemented")
    }

    // Not serialized, so a decoded task starts with an empty set and map until something assigns
    // them.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    override fun _externalComputedValues(): Nothing {
      error("Not implemented")
    }

    override fun _transientId(): Nothing {
      error("Not implemented")
    }

    override fun _uiComponent(location: String): Nothing {
      error("Not implemented")
    }

    // A fixed type key that the nested class name alone does not give.
    override fun _type(): String {
      return "WorkflowDefinition.UserTask"
    }

    // copy() only carries constructor parameters, so the two computed-value fields are set again
    // by hand. The clone shares the same set and map instances as this task.
    override fun _clone(): UserTask {
      return copy().let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    // Only the name changes. The label keeps its current value and is not derived again from the
    // new name.
    override fun withName(name: String): UserTask {
      return copy(name = name.trim()).let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    override fun withLabel(label: String): UserTask {
      return copy(label = label.trim()).let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    override fun withIcon(icon: String): UserTask {
      return copy(icon = icon.trim()).let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    // Each with-method returns a new task and leaves this one unchanged, with the computed values
    // carried over.
    fun withApplication(application: ModelObjectRef<Any>): UserTask {
      return copy(application = application).let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>): UserTask {
      return copy(assigneeRequiredRole = assigneeRequiredRole).let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    // Stored as given; unlike name, label and icon, the value is not trimmed.
    fun withAssigneeCondition(assigneeCondition: String): UserTask {
      return copy(assigneeCondition = assigneeCondition).let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask {
      return copy(assigneeCanRelease = assigneeCanRelease).let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    fun withTaskType(taskType: UserTaskType): UserTask {
      return copy(taskType = taskType).let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    fun withEntity(entity: ModelObjectRef<Any>): UserTask {
      return copy(entity = entity).let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    fun withStepper(stepper: ModelObjectRef<Any>): UserTask {
      return copy(stepper = stepper).let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration): UserTask {
      return copy(myTasksConfiguration = myTasksConfiguration).let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    fun withTransitions(transitions: List<UserTaskTransition>): UserTask {
      return copy(transitions = transitions).let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    // The array is copied into a list, so later writes to the caller's array do not reach this
    // task.
    fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask {
      return copy(transitions = transitions.toList()).let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    // Builds a new array on each read, so writes to it leave transitions unchanged.
    val transitionsArray: Array<UserTaskTransition>
      get() = transitions.toTypedArray()

    fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask {
      // Replaces every transition whose name equals the given item's name and keeps list order. If
      // no name matches, the list comes back unchanged and the item is not appended.
      return copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it }).let {
        it._externalComputedValues = _externalComputedValues
        it._internalComputedValues = _internalComputedValues
        it
      }
    }

    // Transitions indexed by their name
    @Transient
    private val transitionsByKey =
        transitions.associateBy { it.name }
  }
}
