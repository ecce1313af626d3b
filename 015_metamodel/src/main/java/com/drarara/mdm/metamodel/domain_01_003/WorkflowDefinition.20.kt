package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
	@Suppress("CanBeParameter", "MemberVisibilityCanBePrivate")
	val name: String,
	label: String
) : VersionedModelObject() {
	private val label: String = label

	@Serializable
	@SerialName("UserTask")
	data class UserTask(
		override val name: String = "",
		override val position: Point = Point(),
		// Falls back to a label derived from the name
		override val label: String = name.labelify().orDefault(""),
		override val icon: String? = null,
		val application: ModelObjectRef<Any> = ModelObjectRef(),
		val assigneeRequiredRole: ModelObjectRef<Any>? = null,
		val assigneeCondition: String? = null,
		val assigneeCanRelease: Boolean = true.orDefault(false),
		val taskType: TaskType = TaskType.values().first(),
		val entity: ModelObjectRef<Any>? = null,
		val stepper: ModelObjectRef<Any>? = null,
		val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
		val transitions: List<UserTaskTransition> = emptyList()
	) : Task() {
		@Transient
		private val transitionsByKey = transitions.associateBy { it.name }

		override fun withPosition(position: Point) = copy(position = position)
		override fun withLabel(label: String) = copy(label = label.trim())
		override fun withIcon(icon: String) = copy(icon = icon.trim())
		fun withApplication(application: ModelObjectRef<Any>) = copy(application = application)
		fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>) = copy(assigneeRequiredRole = assigneeRequiredRole)
		fun withAssigneeCondition(assigneeCondition: String) = copy(assigneeCondition = assigneeCondition.trim())
		fun withAssigneeCanRelease(assigneeCanRelease: Boolean) = copy(assigneeCanRelease = assigneeCanRelease)
		fun withTaskType(taskType: TaskType) = copy(taskType = taskType)
		fun withEntity(entity: ModelObjectRef<Any>) = copy(entity = entity)
		fun withStepper(stepper: ModelObjectRef<Any>) = copy(stepper = stepper)
		fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration) = copy(myTasksConfiguration = myTasksConfiguration)
		fun withTransitions(transitions: List<UserTaskTransition>) = copy(transitions = transitions)
		fun withTransitionsArray(transitions: Array<UserTaskTransition>) = copy(transitions = transitions.toList())
		fun getTransitionsArray() = transitions.toTypedArray()
		/**
		 * Replaces every item sharing the name. If no item matches, the list is unchanged rather
		 * than extended.
		 */
		fun withTransitionsItem(transitionsItem: UserTaskTransition) = copy(
			transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it }
		)

		fun withNewTransitionsItem(type: String, name: String): UserTask {
			// The duplicate check runs before the type check, so a taken name fails even for an
			// unknown type.
			if (transitions.firstOrNull { it.name == name } != null) {
				error("Object with key 'name' already exists in this collection")
			}
			return when (type) {
				"WorkflowDefinition.UserTaskTransition" -> {
					val item = UserTaskTransition(name = name)
					copy(transitions = transitions + item)
				}
				else -> error("$type: unexpected type for transitions")
			}
		}

		/**
		 * Removes all items with this name. An absent name yields an equal copy.
		 */
		fun withoutTransitionsItem(name: String) = copy(
			transitions = transitions.filter { it.name != name }
		)

		fun getTransitionsItem(name: String) = transitionsByKey[name]
	}

}
