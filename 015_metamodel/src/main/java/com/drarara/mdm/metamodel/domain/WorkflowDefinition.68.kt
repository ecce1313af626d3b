package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@SerialName(value = "WorkflowDefinition")
@Serializable
data class WorkflowDefinition(
    override val name: String,
    override val label: String,
) : VersionedModelObject(), Labeled {
    /**
     * Transient and declared outside the constructor, so it is not serialized and is ignored by
     * copy, equals and hashCode. Every with-method must pass it on explicitly.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @SerialName(value = "UserTask")
    @Serializable
    data class UserTask(
        override val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        override val position: Point = Point(),
        val application: ModelObjectRef<Any>? = null,
        val assigneeRequiredRole: ModelObjectRef<String>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = true.orDefault(false),
        val taskType: UserTaskType = UserTaskType.values().first(),
        val entity: ModelObjectRef<Any>? = null,
        val stepper: ModelObjectRef<Any>? = null,
        val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        val transitions: List<UserTaskTransition> = emptyList(),
        val taskAssignmentNotifications: TaskAssignmentNotifications = TaskAssignmentNotifications(),
        val taskTimeLimitNotifications: TaskTimeLimitNotifications = TaskTimeLimitNotifications(),
        val taskWorkflowDueDateNotifications: TaskWorkflowDueDateNotifications = TaskWorkflowDueDateNotifications(),
    ) : Task() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // Built once from the constructor's list, so each copy gets a fresh index. If two
        // transitions share a name, the last one wins.
        @Transient
        private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }

        fun withNewTransitionsItem(type: String, name: String): UserTask {
            // Rejects a duplicate name with IllegalStateException before copying, which keeps
            // names unique for the index lookup.
            check(transitions.all { it.name != name }) { "Object with key 'name' already exists in this collection" }
            return when (type) {
                "WorkflowDefinition.UserTaskTransition" -> {
                    copy(
                        transitions = transitions + UserTaskTransition(name = name)
                    ).apply {
                        // the copy keeps the computed values of this task
                        _externalComputedValues = this@UserTask._externalComputedValues
                        _internalComputedValues = this@UserTask._internalComputedValues
                    }
                }

                else -> error("$type: unexpected type for transitions")
            }
        }

        fun withoutTransitionsItem(name: String): UserTask {
            // An unknown name is not an error; the copy then holds the same transitions.
            return copy(
                transitions = transitions.filterNot { it.name == name }
            ).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }
        }

        // Returns null when no transition has this name.
        fun getTransitionsItem(name: String): UserTaskTransition? {
            return transitionsByKey[name]
        }

        override fun withPosition(position: Point): UserTask {
            // copy resets both computed-value fields to empty, so they are reassigned from this
            // task.
            return copy(
                position = position
            ).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }
        }
    }
}
