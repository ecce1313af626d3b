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
 * The serial name is the type discriminator written when this class is encoded polymorphically;
 * renaming it breaks reading existing data.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    override val name: String,
    override val label: String
) : VersionedModelObject(), Labeled {

    /**
     * Transient fields are skipped by kotlinx.serialization, so a decoded definition starts with
     * empty computed values.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("UserTask")
    data class UserTask(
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
        val transitions: List<UserTaskTransition> = emptyList(),
        val taskAssignmentNotifications: TaskAssignmentNotifications = TaskAssignmentNotifications(),
        val taskTimeLimitNotifications: TaskTimeLimitNotifications = TaskTimeLimitNotifications(),
        val taskWorkflowDueDateNotifications: TaskWorkflowDueDateNotifications = TaskWorkflowDueDateNotifications()
    ) : Task() {

        // Computed values are not serialized; every copy below carries them over from this instance
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // These members return Nothing and always throw when called, so callers must not reach
        // them for a UserTask.
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        // This differs from the serial name "UserTask"; it follows the same
        // "WorkflowDefinition.<Name>" form as the type key checked in withNewTransitionsItem.
        override fun _type(): String = "WorkflowDefinition.UserTask"

        // copy() with no arguments is shallow: the clone shares the transitions list and nested
        // configuration objects with this instance.
        override fun _clone(): UserTask = copy().apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        // copy() passes the current label along, so renaming does not re-derive the label from the
        // new name; the default label is computed only at construction.
        override fun withName(name: String) = copy(name = name.trim()).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        override fun withLabel(label: String) = copy(label = label.trim()).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        override fun withIcon(icon: String) = copy(icon = icon.trim()).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withApplication(application: ModelObjectRef<Any>) = copy(application = application).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>) = copy(assigneeRequiredRole = assigneeRequiredRole).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        // Unlike name, label and icon, the condition is stored untrimmed.
        fun withAssigneeCondition(assigneeCondition: String) = copy(assigneeCondition = assigneeCondition).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withAssigneeCanRelease(assigneeCanRelease: Boolean) = copy(assigneeCanRelease = assigneeCanRelease).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withTaskType(taskType: UserTaskType) = copy(taskType = taskType).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withEntity(entity: ModelObjectRef<Any>) = copy(entity = entity).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withStepper(stepper: ModelObjectRef<Any>) = copy(stepper = stepper).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration) = copy(myTasksConfiguration = myTasksConfiguration).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withTaskAssignmentNotifications(taskAssignmentNotifications: TaskAssignmentNotifications) =
            copy(taskAssignmentNotifications = taskAssignmentNotifications).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }

        fun withTaskTimeLimitNotifications(taskTimeLimitNotifications: TaskTimeLimitNotifications) =
            copy(taskTimeLimitNotifications = taskTimeLimitNotifications).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }

        fun withTaskWorkflowDueDateNotifications(taskWorkflowDueDateNotifications: TaskWorkflowDueDateNotifications) =
            copy(taskWorkflowDueDateNotifications = taskWorkflowDueDateNotifications).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }

        // Builds a new array on each read, so writing into it never changes transitions.
        val transitionsArray: Array<UserTaskTransition>
            get() = transitions.toTypedArray()

        // toList copies the array, so later writes to the caller's array do not reach this task.
        fun withTransitionsArray(transitions: Array<UserTaskTransition>) = copy(transitions = transitions.toList()).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        fun withTransitions(transitions: List<UserTaskTransition>) = copy(transitions = transitions).apply {
            _externalComputedValues = this@UserTask._externalComputedValues
            _internalComputedValues = this@UserTask._internalComputedValues
        }

        // Replaces every transition whose name matches, keeping list order. If no name matches,
        // the copy has the same transitions and nothing is appended; use withNewTransitionsItem to
        // add one.
        fun withTransitionsItem(transitionsItem: UserTaskTransition) =
            copy(transitions = transitions.map {
                if(it.name == transitionsItem.name) {
                    transitionsItem
                } else {
                    it
                }
            }).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }

        // The name check runs before the type is looked at, so a duplicate name throws
        // IllegalStateException even for an unknown type. Only
        // "WorkflowDefinition.UserTaskTransition" is accepted, and the new transition is appended
        // with every other field at its default.
        fun withNewTransitionsItem(type: String, name: String): UserTask {
            if (transitions.find { obj -> obj.name == name } != null) {
                throw IllegalStateException("Object with key 'name' already exists in this collection")
            }
            return when (type) {
                "WorkflowDefinition.UserTaskTransition" ->
                    copy(
                        transitions =
                        transitions +
                                UserTaskTransition(name = name)
                    ).apply {
                        _externalComputedValues = this@UserTask._externalComputedValues
                        _internalComputedValues = this@UserTask._internalComputedValues
                    }

                else -> error("$type: unexpected type for transitions")
            }
        }

    }

}
