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
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  override val name: String = "",
  override val label: String = orDefault(name.labelify(), ""),
) : VersionedModelObject(), Labeled {

  /**
   * Not serialized, so a deserialized definition starts with no computed values.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  @Serializable
  @SerialName("UserTask")
  public data class UserTask(
    override val name: String = "",
    override val label: String = orDefault(name.labelify(), ""),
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
    val transitions: List<UserTaskTransition> = emptyList(),
  ) : Task() {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Rebuilt on every copy because each copy runs the constructor, and filled again from its
    // initializer after deserialization. If names repeat, the last transition wins.
    @Transient
    private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }

    // Each copy below keeps the computed values of the original task.
    fun withNewTransitionsItem(type: String, name: String): UserTask {
      // Throws IllegalStateException on a duplicate name before the type is checked, so a
      // duplicate with an unknown type reports the duplicate.
      check(transitions.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
      return when (type) {
        "WorkflowDefinition.UserTaskTransition" -> {
          // copy() only passes constructor parameters, so the new task's body fields start empty
          // and the computed values have to be set again here.
          copy(transitions = transitions + UserTaskTransition(name = name)).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
          }
        }
        else -> error("$type: unexpected type for transitions")
      }
    }

    // Drops every transition with this name. An unknown name gives an equal copy, not an error.
    fun withoutTransitionsItem(name: String) =
      copy(transitions = transitions.filter { it.name != name }).apply {
        _externalComputedValues = this@UserTask._externalComputedValues
        _internalComputedValues = this@UserTask._internalComputedValues
      }
    // Returns null when no transition has this name.
    fun getTransitionsItem(name: String) = transitionsByKey[name]

    fun withEnableCandidateNotifications(enableCandidateNotifications: Boolean) =
      copy(enableCandidateNotifications = enableCandidateNotifications).apply {
        _externalComputedValues = this@UserTask._externalComputedValues
        _internalComputedValues = this@UserTask._internalComputedValues
      }

    fun withEnableAssigneeNotifications(enableAssigneeNotifications: Boolean) =
      copy(enableAssigneeNotifications = enableAssigneeNotifications).apply {
        _externalComputedValues = this@UserTask._externalComputedValues
        _internalComputedValues = this@UserTask._internalComputedValues
      }

    override fun withPosition(position: Point) = copy(position = position).apply {
      _externalComputedValues = this@UserTask._externalComputedValues
      _internalComputedValues = this@UserTask._internalComputedValues
    }
  }

}
