package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectCollection
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.ObjectValue
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.Reference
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
public class WorkflowDefinition : VersionedModelObject() {

    private val name: String

    private val label: String

    private val _transientId: String

    private val _constraints: Set<Constraint.Internal.Custom>

    private val _externalConstraints: Set<Constraint.External.Custom>

    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field>

    /**
     * Immutable task node: every with* method returns a copy, and the copy re-runs the transient
     * initializers below, so its metadata and lookup map match the new values.
     */
    @Serializable
    @SerialName("UserTask")
    public data class UserTask(
        override val name: String = "",

        override val position: Point = Point(),

        override val label: String = labelify(name).orDefault(""),

        override val icon: String? = null,

        public val application: ModelObjectRef<Any> = ModelObjectRef(),

        public val assigneeRequiredRole: ModelObjectRef<Any>? = null,

        public val assigneeCondition: String? = null,

        public val assigneeCanRelease: Boolean = true.orDefault(false),

        public val taskType: UserTaskType = UserTaskType.values().first(),

        public val entity: ModelObjectRef<Any>? = null,

        public val stepper: ModelObjectRef<Any>? = null,

        public val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),

        public val transitions: List<UserTaskTransition> = emptyList()
    ) : Task() {
        // Not serialized and regenerated for every instance, so a copy or a deserialized task
        // never keeps the previous id.
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Built once from the constructor values. The stepper reference is scoped by the entity's
        // name, so changing the entity can leave the stepper pointing outside the new entity.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to LiteralValue("name", name, LiteralType.String),
            "position" to ObjectValue("position", position),
            "label" to LiteralValue("label", label, LiteralType.String),
            "icon" to LiteralValue("icon", icon, LiteralType.String),
            "application" to Reference("application", application,
                    "//mda:applications[*]"),
            "assigneeRequiredRole" to Reference("assigneeRequiredRole", assigneeRequiredRole,
                    "//role:roles[*]"),
            "assigneeCondition" to LiteralValue("assigneeCondition", assigneeCondition, LiteralType.String),
            "assigneeCanRelease" to LiteralValue("assigneeCanRelease", assigneeCanRelease,
                    LiteralType.Boolean),
            "taskType" to ModelObjectMetadata.Field.EnumValue("taskType", taskType,
                    "UserTaskType", { UserTaskType.values().toSet() }),
            "entity" to Reference("entity", entity, "//mda:entities[*]"),
            "stepper" to Reference("stepper", stepper,
                    "//mda:entities[name=.entity.name].steppers[*]"),
            "myTasksConfiguration" to ObjectValue("myTasksConfiguration", myTasksConfiguration),
            "transitions" to ObjectCollection("transitions", "name", null,
                    listOf("WorkflowDefinition.UserTaskTransition"), transitions)
        )

        // On duplicate names, associateBy keeps the last transition, so getTransitionsItem returns
        // that one.
        @Transient
        private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy({
            it.name }, { it })

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.UserTask"

        // Trims only the name. The label default comes from the name at construction, and copy
        // keeps the old label.
        override fun withName(name: String): UserTask {
            return copy(name = name.trim())
        }

        override fun withPosition(position: Point): UserTask {
            return copy(position = position)
        }

        override fun withLabel(label: String): UserTask {
            return copy(label = label.trim())
        }

        override fun withIcon(icon: String): UserTask {
            return copy(icon = icon.trim())
        }

        public fun withApplication(application: ModelObjectRef<Any>): UserTask {
            return copy(application = application)
        }

        // Takes a non-null reference, so this method cannot clear the role back to null.
        public fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>):
                UserTask {
            return copy(assigneeRequiredRole = assigneeRequiredRole)
        }

        public fun withAssigneeCondition(assigneeCondition: String): UserTask {
            return copy(assigneeCondition = assigneeCondition.trim())
        }

        public fun withAssigneeCanRelease(assigneeCanRelease: Boolean): UserTask {
            return copy(assigneeCanRelease = assigneeCanRelease)
        }

        public fun withTaskType(taskType: UserTaskType): UserTask {
            return copy(taskType = taskType)
        }

        public fun withEntity(entity: ModelObjectRef<Any>): UserTask {
            return copy(entity = entity)
        }

        public fun withStepper(stepper: ModelObjectRef<Any>): UserTask {
            return copy(stepper = stepper)
        }

        public fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration): UserTask {
            return copy(myTasksConfiguration = myTasksConfiguration)
        }

        public fun withTransitions(transitions: List<UserTaskTransition>): UserTask {
            return copy(transitions = transitions)
        }

        public fun withTransitionsArray(transitions: Array<UserTaskTransition>): UserTask {
            return copy(transitions = transitions.toList())
        }

        // Builds a new array on each read, so writing into it does not change the task.
        public val transitionsArray: Array<UserTaskTransition>
            get(): Array<UserTaskTransition> = transitions.toTypedArray()

        // Replaces every transition whose name matches. With no match, the list comes back
        // unchanged and nothing is added.
        public fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask {
            return copy(transitions = transitions.map() {
                if (it.name == transitionsItem.name) transitionsItem else it})
        }

        // The duplicate check runs before the type check, so a taken name fails even when the type
        // is also wrong.
        public fun withNewTransitionsItem(type: String, name: String): UserTask {
            if (transitions.firstOrNull { it.name == name } != null) {
                error("Object with key 'name' already exists in this collection")
            }
            // The type string must equal the one listed in the transitions metadata. The new item
            // goes at the end of the list.
            return when (type) {
                "WorkflowDefinition.UserTaskTransition" ->
                        copy(transitions = transitions + UserTaskTransition(name))
                else -> error("$type: unexpected type for transitions")
            }
        }

        // Removes all transitions with this name. An unknown name is a no-op.
        public fun withoutTransitionsItem(name: String): UserTask {
            return copy(transitions = transitions.filter { it.name != name })
        }

        public fun getTransitionsItem(name: String): UserTaskTransition? =
            transitionsByKey[name]
    }
}
