package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
  public val name: String,
  override val label: String
) : VersionedModelObject(), Labeled {
  private lateinit var _internalComputedValues: Set<ComputedValue.Internal>

  private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

  @Serializable
  @SerialName("UserTask")
  public data class UserTask(
    public override val name: String,
    override val label: String,
    val icon: String? = null,
    override val position: Point,
    val application: ModelObjectRef<Any>? = null,
    val assigneeRequiredRole: ModelObjectRef<Any>? = null,
    val assigneeCondition: String? = null,
    val assigneeCanRelease: Boolean,
    val taskType: UserTaskType,
    val entity: ModelObjectRef<Any>? = null,
    val stepper: ModelObjectRef<Any>? = null,
    val myTasksConfiguration: MyTasksConfiguration,
    val enableCandidateNotifications: Boolean,
    val enableAssigneeNotifications: Boolean,
    val transitions: List<UserTaskTransition>
  ) : Task() {
    private lateinit var _internalComputedValues: Set<ComputedValue.Internal>

    private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

    // Left out of serialization and rebuilt from transitions whenever a task is constructed, so
    // copies and deserialized tasks get a fresh index. With duplicate names the last transition
    // wins.
    @Transient
    private val transitionsByKey: Map<String, UserTaskTransition> =
        transitions.associateBy(keySelector = { it.name })

    // Each with* function returns a modified copy that keeps this task's computed values.
    public override fun withIcon(icon: String): UserTask = this.copy(icon = icon.trim()).apply out@ {
      // copy() carries only constructor parameters, so these body fields are set by hand. Reading
      // them throws UninitializedPropertyAccessException if they were never set on this task, so
      // each with* call needs them initialized first.
      this@out._externalComputedValues = this@UserTask._externalComputedValues
      this@out._internalComputedValues = this@UserTask._internalComputedValues
    }

    public fun withApplication(application: ModelObjectRef<Any>): UserTask =
        this.copy(application = application).apply out@ {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

    public fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>):
        UserTask = this.copy(assigneeRequiredRole = assigneeRequiredRole).apply out@ {
      this@out._externalComputedValues = this@UserTask._externalComputedValues
      this@out._internalComputedValues = this@UserTask._internalComputedValues
    }

    public fun withAssigneeCondition(assigneeCondition: String): UserTask =
        this.copy(assigneeCondition = assigneeCondition).apply out@ {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

    public fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask =
        this.copy(assigneeCanRelease = assigneeCanRelease).apply out@ {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

    public fun withTaskType(taskType: UserTaskType): UserTask =
        this.copy(taskType = taskType).apply out@ {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

    public fun withEntity(entity: ModelObjectRef<Any>): UserTask =
        this.copy(entity = entity).apply out@ {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

    public fun withStepper(stepper: ModelObjectRef<Any>): UserTask =
        this.copy(stepper = stepper).apply out@ {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

    public fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration): UserTask =
        this.copy(myTasksConfiguration = myTasksConfiguration).apply out@ {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

    public fun withTransitions(transitions: List<UserTaskTransition>): UserTask =
        this.copy(transitions = transitions).apply out@ {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

    // toList copies the array, so later edits to the caller's array do not reach the task.
    public fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask =
        this.copy(transitions = transitions.toList()).apply out@ {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

    // Returns a new array, so changing it leaves this task untouched.
    public fun getTransitionsArray(): Array<UserTaskTransition> = transitions.toTypedArray()

    // Replaces every transition with the same name and keeps list order. If none matches, the list
    // is unchanged and the item is not added.
    public fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask =
        this.copy(transitions = transitions.map { it ->
      if(it.name == transitionsItem.name) {
        transitionsItem
      } else {
        it
      }
    }).apply out@ {
      this@out._externalComputedValues = this@UserTask._externalComputedValues
      this@out._internalComputedValues = this@UserTask._internalComputedValues
    }

    public fun withNewTransitionsItem(type: String, name: String): UserTask {
      // A duplicate name throws IllegalStateException before any copy is made, which keeps names
      // unique for lookups by name.
      check(transitions.none { it.name == name }) {
          "Object with key 'name' already exists in this collection"
       }
      // Only this one type string is accepted, and any other throws IllegalStateException. The new
      // item goes at the end of the list.
      return when(type) {
        "WorkflowDefinition.UserTaskTransition" -> {
          val newItem = UserTaskTransition(name = name)
          this.copy(transitions = transitions + (newItem)).apply out@ {
            this@out._externalComputedValues = this@UserTask._externalComputedValues
            this@out._internalComputedValues = this@UserTask._internalComputedValues
          }
        }
        else -> throw IllegalStateException("$type: unexpected type for transitions")
      }

    }

    // Removes every transition with this name. An unknown name gives an unchanged list.
    public fun withoutTransitionsItem(name: String): UserTask =
        this.copy(transitions = transitions.filter{ it ->
      it.name != name
    }).apply out@ {
      this@out._externalComputedValues = this@UserTask._externalComputedValues
      this@out._internalComputedValues = this@UserTask._internalComputedValues
    }

    // Null when no transition has this name.
    public fun getTransitionsItem(name: String): UserTaskTransition? =
        transitionsByKey[name]

    public fun withEnableCandidateNotifications(enableCandidateNotifications: Boolean): UserTask =
        this.copy(enableCandidateNotifications = enableCandidateNotifications).apply out@ {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

    public fun withEnableAssigneeNotifications(enableAssigneeNotifications: Boolean): UserTask =
        this.copy(enableAssigneeNotifications = enableAssigneeNotifications).apply out@ {
          this@out._externalComputedValues = this@UserTask._externalComputedValues
          this@out._internalComputedValues = this@UserTask._internalComputedValues
        }

    public override fun withPosition(position: Point): UserTask = this.copy(position = position).apply out@
        {
      this@out._externalComputedValues = this@UserTask._externalComputedValues
      this@out._internalComputedValues = this@UserTask._internalComputedValues
    }
  }
}
