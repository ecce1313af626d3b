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

@SerialName("WorkflowDefinition")
@Serializable
public data class WorkflowDefinition(
  override val name: String,
  override val label: String,
): VersionedModelObject(), Labeled {
  // Computed values are not serialized; copies made by the with* helpers carry them over.
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * Every parameter has a default, so a UserTask can be built from a name alone, as
   * withNewTransitionsItem does for transitions.
   */
  @SerialName("UserTask")
  @Serializable
  public data class UserTask(
    override val name: String = "",
    override val label: String = name.labelify().orDefault(""),
    override val icon: String? = null,
    override val position: Point = Point(),
    val application: ModelObjectRef<Any>? = null,
    val assigneeRequiredRole: ModelObjectRef<Any>? = null,
    val assigneeCondition: String? = null,
    val assigneeCanRelease: Boolean = true.orDefault(false),
    val taskType: UserTaskType = UserTaskType.values().first(),
    val entity: ModelObjectRef<Any>? = null,
    val stepper: ModelObjectRef<Any>? = null,
    val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
    val enableCandidateNotifications: Boolean = true.orDefault(false),
    val enableAssigneeNotifications: Boolean = true.orDefault(false),
    val transitions: List<UserTaskTransition> = emptyList(),
  ): Task() {
    // Computed values are not serialized; copies made by the with* helpers carry them over.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // This lookup is rebuilt from transitions each time an instance is created, so every copy gets
    // a map matching its own list.
    @Transient
    private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy(UserTaskTransition::name)

    public fun withNewTransitionsItem(type: String, name: String): UserTask {
      // Duplicate names are rejected with IllegalStateException, because transitionsByKey would
      // otherwise keep only the last transition with that name.
      check(transitions.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
      // Only this one type string is accepted; any other type throws IllegalStateException.
      when (type) {
        "WorkflowDefinition.UserTaskTransition" -> UserTaskTransition(name = name).let { return copy(
                transitions = transitions + it,
              ).apply {
                // copy() starts the transient fields empty, so they must be copied over by hand.
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
              } }
        else -> error("$type: unexpected type for transitions")
      }
    }

    // Removing a name that is not present returns an equal copy without failing.
    public fun withoutTransitionsItem(name: String): UserTask = copy(
        transitions = transitions.filter { it.name != name },
      ).apply {
        _externalComputedValues = this@UserTask._externalComputedValues
        _internalComputedValues = this@UserTask._internalComputedValues
      }

    // Returns null when no transition has this name.
    public fun getTransitionsItem(name: String): UserTaskTransition? = transitionsByKey[name]

    public override fun withPosition(position: Point): UserTask = copy(
        position = position,
      ).apply {
        _externalComputedValues = this@UserTask._externalComputedValues
        _internalComputedValues = this@UserTask._internalComputedValues
      }

    public fun withEnableCandidateNotifications(enableCandidateNotifications: Boolean): UserTask = copy(
        enableCandidateNotifications = enableCandidateNotifications,
      ).apply {
        _externalComputedValues = this@UserTask._externalComputedValues
        _internalComputedValues = this@UserTask._internalComputedValues
      }

    public fun withEnableAssigneeNotifications(enableAssigneeNotifications: Boolean): UserTask = copy(
        enableAssigneeNotifications = enableAssigneeNotifications,
      ).apply {
        _externalComputedValues = this@UserTask._externalComputedValues
        _internalComputedValues = this@UserTask._internalComputedValues
      }
  }
}
