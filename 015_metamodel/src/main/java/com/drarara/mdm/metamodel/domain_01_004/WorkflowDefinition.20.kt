package com.drarara.mdm.metamodel.domain_01_004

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
    val name: String,
    val label: String,
) : VersionedModelObject() {

    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        val application: ModelObjectRef<Application> = ModelObjectRef(),
        val assigneeRequiredRole: ModelObjectRef<AuthorizationRole>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = true.orDefault(false),
        val taskType: TaskType = TaskType.values().first(),
        val entity: ModelObjectRef<Entity>? = null,
        val stepper: ModelObjectRef<Stepper>? = null,
        val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        val transitions: List<UserTaskTransition> = emptyList(),
    ) : Task() {
        // Transitions indexed by their name
        @Transient
        private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }
        val transitionsArray: Array<UserTaskTransition> get() = transitions.toTypedArray()
        /**
         * Replaces entries with a matching name; if none matches, the list comes back unchanged
         * and nothing is appended.
         */
        fun withTransitionsItem(transitionsItem: UserTaskTransition): UserTask = copy(transitions = transitions.map { if (it.name == transitionsItem.name) transitionsItem else it })
        fun withNewTransitionsItem(type: String, name: String): UserTask {
            // A duplicate name throws IllegalStateException before the type is checked, which
            // keeps names unique.
            check(transitions.firstOrNull { it.name == name } == null) { "Object with key 'name' already exists in this collection" }
            // Any other type string throws.
            return when (type) {
                "WorkflowDefinition.UserTaskTransition" -> copy(transitions = transitions + UserTaskTransition(name = name))
                else -> error("$type: unexpected type for ${::transitions.name}")
            }
        }
        /**
         * Removing an absent name is a no-op.
         */
        fun withoutTransitionsItem(name: String): UserTask = copy(transitions = transitions.filterNot { it.name == name })
        /**
         * Reads the map built at construction. Every with-method goes through copy, so the map is
         * rebuilt and stays in step with transitions. An unknown name returns null, and if names
         * are duplicated the last one wins.
         */
        fun getTransitionsItem(name: String): UserTaskTransition? = transitionsByKey[name]
    }
}
