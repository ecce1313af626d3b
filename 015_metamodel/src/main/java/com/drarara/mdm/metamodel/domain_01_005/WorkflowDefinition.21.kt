package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

// METAMODEL VERSION : 01.005


@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val label: String,
    override val _constraints: Set<Constraint.Internal.Custom>,
    override val _externalConstraints: Set<Constraint.External.Custom>,
    override val _fieldsMetadata: Map<String, Field>

) : VersionedModelObject(

) {

    /**
     * Regenerated on every construction and never serialized, so it cannot identify the same
     * definition across a save and load.
     */
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()


    //region data class UserTask : WorkflowDefinition.Task
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        val application: ModelObjectRef<Any> = ModelObjectRef(),
        val assigneeRequiredRole: ModelObjectRef<Any>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = true.orDefault(false),
        val taskType: WorkflowDefinition.TaskType = WorkflowDefinition.TaskType.values().first(),
        val entity: ModelObjectRef<Any>? = null,
        val stepper: ModelObjectRef<Any>? = null,
        val myTasksConfiguration: WorkflowDefinition.MyTasksConfiguration = WorkflowDefinition.MyTasksConfiguration(),
        val transitions: List<WorkflowDefinition.UserTaskTransition> = listOf()
    ) : WorkflowDefinition.Task() {

        // Fresh random value per instance and not serialized, so a decoded or copied task gets a
        // new id; being outside the constructor, it takes no part in equals or hashCode.
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Built once from the constructor values, so each copy rebuilds it; the stepper link is
        // resolved within the entity named by the entity field.
        @Transient
        override val _fieldsMetadata: Map<String, Field> = mapOf(
            "name" to Field.LiteralValue(name = "name", value = name, type = LiteralType.String),
            "position" to Field.ObjectValue(name = "position", value = position),
            "label" to Field.LiteralValue(name = "label", value = label, type = LiteralType.String),
            "icon" to Field.LiteralValue(name = "icon", value = icon, type = LiteralType.String),
            "application" to Field.Reference(
                name = "application",
                value = application,
                linkRef = "//mda:applications[*]"
            ),
            "assigneeRequiredRole" to Field.Reference(
                name = "assigneeRequiredRole",
                value = assigneeRequiredRole,
                linkRef = "//role:roles[*]"
            ),
            "assigneeCondition" to Field.LiteralValue(
                name = "assigneeCondition",
                value = assigneeCondition,
                type = LiteralType.String
            ),
            "assigneeCanRelease" to Field.LiteralValue(
                name = "assigneeCanRelease",
                value = assigneeCanRelease,
                type = LiteralType.Boolean
            ),
            "taskType" to Field.EnumValue(
                name = "taskType",
                value = taskType,
                enumType = "TaskType",
                enumValues = { WorkflowDefinition.TaskType.values().toSet() }
            ),
            "entity" to Field.Reference(name = "entity", value = entity, linkRef = "//mda:entities[*]"),
            "stepper" to Field.Reference(
                name = "stepper",
                value = stepper,
                linkRef = "//mda:entities[name=.entity.name].steppers[*]"
            ),
            "myTasksConfiguration" to Field.ObjectValue(name = "myTasksConfiguration", value = myTasksConfiguration),
            "transitions" to Field.ObjectCollection(
                name = "transitions",
                keyField = UserTaskTransition::name.name,
                types = listOf("WorkflowDefinition.UserTaskTransition"),
                value = transitions
            )
        )

        override val _type: String get() = "WorkflowDefinition.UserTask"


        // Copy keeps the current label, so renaming never re-derives the label from the new name;
        // that default applies only when a task is built without one.
        override fun withName(name: String): UserTask = copy(name = name.trim())


        override fun withPosition(position: Point): UserTask = copy(position = position)


        override fun withLabel(label: String): UserTask = copy(label = label.trim())


        override fun withIcon(icon: String): UserTask = copy(icon = icon.trim())


        fun withApplication(application: ModelObjectRef<Any>): UserTask =
            copy(application = application)


        fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>): UserTask =
            copy(assigneeRequiredRole = assigneeRequiredRole)


        fun withAssigneeCondition(assigneeCondition: String): UserTask =
            copy(assigneeCondition = assigneeCondition.trim())


        fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask =
            copy(assigneeCanRelease = assigneeCanRelease)


        fun withTaskType(taskType: WorkflowDefinition.TaskType): UserTask =
            copy(taskType = taskType)


        fun withEntity(entity: ModelObjectRef<Any>): UserTask = copy(entity = entity)


        fun withStepper(stepper: ModelObjectRef<Any>): UserTask =
            copy(stepper = stepper)


        fun withMyTasksConfiguration(myTasksConfiguration: WorkflowDefinition.MyTasksConfiguration): UserTask =
            copy(myTasksConfiguration = myTasksConfiguration)


        fun withTransitions(transitions: List<WorkflowDefinition.UserTaskTransition>): UserTask =
            copy(transitions = transitions)


        // The array is copied into a new list, so later writes to the array do not reach this
        // task.
        fun withTransitionsArray(transitions: Array<WorkflowDefinition.UserTaskTransition>): UserTask =
            copy(transitions = transitions.toList())


        // Each read builds a new array; changing it leaves transitions untouched.
        val transitionsArray: Array<WorkflowDefinition.UserTaskTransition> get() = transitions.toTypedArray()


        // Replaces the transition that has the same name; others are kept as they are
        fun withTransitionsItem(transitionsItem: WorkflowDefinition.UserTaskTransition): UserTask =
            copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it })


        fun withNewTransitionsItem(type: String, name: String): UserTask {
            // Names are the collection key, so adding a duplicate throws IllegalStateException and
            // leaves this task unchanged.
            check(transitions.firstOrNull { it.name == name } == null) {
                "Object with key 'name' already exists in this collection"
            }
            // Only the single transition type string is accepted; any other throws, even when the
            // name is free.
            return when (type) {
                "WorkflowDefinition.UserTaskTransition" -> {
                    val item = UserTaskTransition(name)
                    copy(transitions = transitions + item)
                }
                else -> throw IllegalStateException("$type: unexpected type for transitions")
            }
        }


        // Drops every transition with that name; returns an equal task when none match.
        fun withoutTransitionsItem(name: String): UserTask =
            copy(transitions = transitions.filter { it.name != name })


        // Transitions indexed by name
        @Transient
        private val transitionsByKey: Map<String, WorkflowDefinition.UserTaskTransition> =
            transitions.associateBy { it.name }


        // Reads the index built at construction; if names repeat, the last transition with that
        // name wins. Returns null when absent.
        fun getTransitionsItem(name: String): WorkflowDefinition.UserTaskTransition? =
            transitionsByKey[name]
    }
    //endregion data class UserTask : WorkflowDefinition.Task

}
