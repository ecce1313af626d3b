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

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
	@SerialName("name")
	 val name: String = "",
	@SerialName("label")
	 val label: String = orDefault(name.labelify(), "")
) : VersionedModelObject(), Labeled {

	/**
	 * lateinit: reading either field before it is assigned throws
	 * UninitializedPropertyAccessException.
	 */
	@Transient
	 private lateinit var _internalComputedValues: Set<ComputedValue.Internal>

	@Transient
	 private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

	@Serializable
	@SerialName("UserTask")
	data class UserTask(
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
		val transitions: List<UserTaskTransition> = emptyList()
	) : Task() {

		@Transient
		 private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

		@Transient
		 private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

		 override fun _constraints(): Nothing = error("Not implemented")

		 override fun _externalConstraints(): Nothing = error("Not implemented")

		 override fun _fieldsMetadata(): Nothing = error("Not implemented")

		 override fun _externalComputedValues(): Nothing = error("Not implemented")

		 override fun _transientId(): Nothing = error("Not implemented")

		 override fun _uiComponent(location: String): Nothing = error("Not implemented")

		 override fun _type(): String = "WorkflowDefinition.UserTask"
	
		// Transitions indexed by their name
		@Transient
		 private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }

		// Returns a new array on each access. Writing into it does not change this task's
		// transitions.
		val transitionsArray : Array<UserTaskTransition>
			get() = transitions.toTypedArray()

		 override fun _clone(): UserTask {
			// copy() only carries constructor parameters. The transient computed-value fields
			// would reset to empty, so each copy here and in every with* method assigns them from
			// this instance.
			return this.copy().also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}

		 override fun withName(name: String): UserTask {
			// Only name, label and icon are trimmed. The label is not re-derived from the new name
			// because copy() passes the current label through.
			return copy(name = name.trim()).also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}

		 override fun withLabel(label: String): UserTask {
			return copy(label = label.trim()).also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}

		 override fun withIcon(icon: String): UserTask {
			return copy(icon = icon.trim()).also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}

		fun withApplication(application: ModelObjectRef<Any>): UserTask {
			return copy(application = application).also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}

		fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>): UserTask {
			return copy(assigneeRequiredRole = assigneeRequiredRole).also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}

		fun withAssigneeCondition(assigneeCondition: String): UserTask {
			return copy(assigneeCondition = assigneeCondition).also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}

		fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask {
			return copy(assigneeCanRelease = assigneeCanRelease).also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}

		fun withTaskType(taskType: UserTaskType): UserTask {
			return copy(taskType = taskType).also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}

		fun withEntity(entity: ModelObjectRef<Any>): UserTask {
			return copy(entity = entity).also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}

		fun withStepper(stepper: ModelObjectRef<Any>): UserTask {
			return copy(stepper = stepper).also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}

		fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration): UserTask {
			return copy(myTasksConfiguration = myTasksConfiguration).also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}

		fun withTransitions(transitions: List<UserTaskTransition>): UserTask {
			return copy(transitions = transitions).also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}

		fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask {
			return copy(transitions = transitions.toList()).also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}

		fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask {
			// Only transitions whose name equals the item's name are replaced, in place and in
			// order. If no name matches, the list is returned unchanged and the item is not
			// appended. If several share the name, all of them are replaced.
			return copy(transitions = transitions.map { old -> if (old.name == transitionsItem.name) transitionsItem else old }).also { it._externalComputedValues = this._externalComputedValues
				it._internalComputedValues = this._internalComputedValues}
		}
	}
}
