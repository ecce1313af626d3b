package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * When label is omitted, it is derived from name through labelify.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
    override val label: String = labelify(name),
) : VersionedModelObject() {

    /**
     * Data-class equality covers only constructor properties, so two tasks with the same fields
     * are equal even though their transient ids differ.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val label: String = labelify(name),
        override val icon: String? = null,
        val application: ModelObjectRef<Any> = ModelObjectRef(),
        val assigneeRequiredRole: ModelObjectRef<Any> = ModelObjectRef(),
        val assigneeCondition: String = "",
        val assigneeCanRelease: Boolean = true,
        val assigneeCanReassign: Boolean = false,
        val taskType: String = "",
        val entity: ModelObjectRef<Any> = ModelObjectRef(),
        val stepper: ModelObjectRef<Any> = ModelObjectRef(),
        val transitions: List<UserTaskTransition> = emptyList(),
    ) : Task() {
        // Random per-instance identifier, not serialized
        @Transient private val _transientId: String = Random.nextBytes(16).decodeToString()
        /**
         * User tasks carry no custom constraints of either kind.
         */
        @Transient private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once per instance from that instance's constructor values. Every with* method goes
         * through copy, which constructs a new instance, so this map always matches the fields of
         * the object it belongs to.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue("name", this.name, LiteralType.String),
                "label" to ModelObjectMetadata.Field.LiteralValue("label", this.label, LiteralType.String),
                "icon" to ModelObjectMetadata.Field.LiteralValue("icon", this.icon, LiteralType.String),
                "application" to ModelObjectMetadata.Field.Reference("application", this.application, "//mda:applications[*]"),
                "assigneeRequiredRole" to ModelObjectMetadata.Field.Reference("assigneeRequiredRole", this.assigneeRequiredRole, "//role:roles[*]"),
                "assigneeCondition" to ModelObjectMetadata.Field.LiteralValue("assigneeCondition", this.assigneeCondition, LiteralType.String),
                "assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue("assigneeCanRelease", this.assigneeCanRelease, LiteralType.Boolean),
                "assigneeCanReassign" to ModelObjectMetadata.Field.LiteralValue("assigneeCanReassign", this.assigneeCanReassign, LiteralType.Boolean),
                "taskType" to ModelObjectMetadata.Field.LiteralValue("taskType", this.taskType, LiteralType.String),
                "entity" to ModelObjectMetadata.Field.Reference("entity", this.entity, "//mda:entities[*]"),
                "stepper" to ModelObjectMetadata.Field.Reference("stepper", this.stepper, "//mda:entities[*].steppers[*]"),
                "transitions" to ModelObjectMetadata.Field.ObjectCollection(
                        "transitions",
                        "name",
                        allowedTypes = listOf("WorkflowDefinition.UserTaskTransition"),
                        value = this.transitions
                    ),
            )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.UserTask"

        fun withName(name: String): UserTask = copy(name = name)

        fun withLabel(label: String): UserTask = copy(label = label)

        fun withIcon(icon: String): UserTask = copy(icon = icon)

        fun withApplication(application: ModelObjectRef<Any>): UserTask =
            copy(application = application)

        fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>): UserTask =
            copy(assigneeRequiredRole = assigneeRequiredRole)

        fun withAssigneeCondition(assigneeCondition: String): UserTask =
            copy(assigneeCondition = assigneeCondition)

        fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask =
            copy(assigneeCanRelease = assigneeCanRelease)

        fun withAssigneeCanReassign(assigneeCanReassign: Boolean): UserTask =
            copy(assigneeCanReassign = assigneeCanReassign)

        fun withTaskType(taskType: String): UserTask = copy(taskType = taskType)

        fun withEntity(entity: ModelObjectRef<Any>): UserTask = copy(entity = entity)

        fun withStepper(stepper: ModelObjectRef<Any>): UserTask = copy(stepper = stepper)

        fun withTransitions(transitions: List<UserTaskTransition>): UserTask =
            copy(transitions = transitions)

        /**
         * toList copies the elements, so later writes to the array do not reach this task.
         */
        fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask =
            copy(transitions = transitions.toList())

        fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask =
            copy(
                transitions =
                    transitions.map {
                        // Replaces every transition whose name matches. When none matches, the
                        // list comes back unchanged and nothing is appended.
                        if (it.name == transitionsItem.name) transitionsItem else it
                    }
            )

        fun withNewTransitionsItem(type: String, name: String): UserTask {
            // Names are the key of this collection. Adding a duplicate throws
            // IllegalStateException and no new task is produced.
            check(transitions.none { it.name == name }) {
                "Object with key 'name' already exists in this collection"
            }
            // Only one transition type is accepted here. Any other type string throws
            // IllegalStateException through error().
            val transitionsItem =
                when (type) {
                    "WorkflowDefinition.UserTaskTransition" -> UserTaskTransition(name = name)
                    else -> error("$type: unexpected type for transitions")
                }
            // The new transition goes after the existing ones, so insertion order is kept.
            return copy(transitions = transitions + transitionsItem)
        }

        /**
         * Drops every transition with that name. An absent name leaves the list as it was.
         */
        fun withoutTransitionsItem(name: String): UserTask =
            copy(transitions = transitions.filter { it.name != name })

        fun getTransitionsItem(name: String): UserTaskTransition? =
            transitionsByKey[name]

        fun getTransitionsArray(): Array<UserTaskTransition> = transitions.toTypedArray()

        /**
         * If two transitions share a name, associateBy keeps the last one, so lookups return the
         * later entry. It is only read from methods, which run after construction has finished.
         */
        @Transient
        private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy {
            it.name
        }
    }
}
