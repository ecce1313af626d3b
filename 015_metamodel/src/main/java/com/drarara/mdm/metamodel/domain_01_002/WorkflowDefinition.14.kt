package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {

	@Serializable
	@SerialName("UserTask")
	data class UserTask(
		override val name: String = "",
		override val label: String = name.labelify().orDefault(""),
		override val icon: String? = null,
		val application: ModelObjectRef<Any> = ModelObjectRef(),
		val assigneeRequiredRole: ModelObjectRef<Any> = ModelObjectRef(),
		val assigneeCondition: String? = null,
		val assigneeCanRelease: Boolean = true.orDefault(false),
		val assigneeCanReassign: Boolean = false,
		val taskType: TaskType = TaskType.values().first(),
		val entity: ModelObjectRef<Any>? = null,
		val stepper: ModelObjectRef<Any>? = null,
		val transitions: List<UserTaskTransition> = emptyList()
	) : Task() {

		@Transient
		private val _transientId: String = Random.nextBytes(16).decodeToString()

		@Transient
		private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

		@Transient
		private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

		@Transient
		private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
			"name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
			"label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
			"icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
			"application" to ModelObjectMetadata.Field.Reference("application", application, "//mda:applications[*]"),
			"assigneeRequiredRole" to ModelObjectMetadata.Field.Reference("assigneeRequiredRole", assigneeRequiredRole, "//role:roles[*]"),
			"assigneeCondition" to ModelObjectMetadata.Field.LiteralValue("assigneeCondition", assigneeCondition, LiteralType.String),
			"assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue("assigneeCanRelease", assigneeCanRelease, LiteralType.Boolean),
			"assigneeCanReassign" to ModelObjectMetadata.Field.LiteralValue("assigneeCanReassign", assigneeCanReassign, LiteralType.Boolean),
			"taskType" to ModelObjectMetadata.Field.EnumValue("taskType", taskType, "TaskType", { TaskType.values().toSet() }),
			"entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
			"stepper" to ModelObjectMetadata.Field.Reference("stepper", stepper, "//mda:entities[name=.entity.name].steppers[*]"),
			"transitions" to ModelObjectMetadata.Field.ObjectCollection(
				"transitions",
				"name",
				allowedTypes = listOf("WorkflowDefinition.UserTaskTransition"),
				value = transitions
			)
		)

		// Transitions indexed by their name
		@Transient
		private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }

		/**
		 * Only the name changes; copy() keeps the current label, so the label is not re-derived
		 * from the new name.
		 */
		fun withName(name: String): UserTask = copy(name = name.trim())
		fun withLabel(label: String): UserTask = copy(label = label.trim())
		fun withIcon(icon: String): UserTask = copy(icon = icon.trim())
		fun withApplication(application: ModelObjectRef<Any>): UserTask = copy(application = application)
		fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>): UserTask = copy(assigneeRequiredRole = assigneeRequiredRole)
		fun withAssigneeCondition(assigneeCondition: String): UserTask = copy(assigneeCondition = assigneeCondition.trim())
		fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask = copy(assigneeCanRelease = assigneeCanRelease)
		fun withAssigneeCanReassign(assigneeCanReassign: Boolean): UserTask = copy(assigneeCanReassign = assigneeCanReassign)
		fun withTaskType(taskType: TaskType): UserTask = copy(taskType = taskType)
		fun withEntity(entity: ModelObjectRef<Any>): UserTask = copy(entity = entity)
		fun withStepper(stepper: ModelObjectRef<Any>): UserTask = copy(stepper = stepper)
		fun withTransitions(transitions: List<UserTaskTransition>): UserTask = copy(transitions = transitions)
		fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask = copy(transitions = transitions.toList())
		fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask =
			copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it })
		fun withNewTransitionsItem(type: String, name: String): UserTask {
			// Runs before the type is checked, so a duplicate name fails with
			// IllegalStateException even when the type is also wrong.
			check(transitions.find { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
			// Only this one type name is accepted; any other string throws IllegalStateException
			// through error().
			return when (type) {
				"WorkflowDefinition.UserTaskTransition" -> {
					val item = UserTaskTransition(name)
					copy(transitions = transitions + item)
				}
				else -> error("$type: unexpected type for transitions")
			}
		}
		/**
		 * Removes every transition with this name; an unknown name yields an equal copy.
		 */
		fun withoutTransitionsItem(name: String): UserTask = copy(transitions = transitions.filter { it.name != name })
		/**
		 * When names repeat, associateBy keeps the last transition with that name.
		 */
		fun getTransitionsItem(name: String): UserTaskTransition? = transitionsByKey[name]
		fun getTransitionsArray(): Array<UserTaskTransition> = transitions.toTypedArray()
		override fun _transientId(): String = _transientId
		override fun _type(): String = "WorkflowDefinition.UserTask"
		override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
		override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
		override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
	}


}
