package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name fixes the type discriminator in serialized models. Renaming the class without
 * keeping it would break reading existing data.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {
    /**
     * A user task of a workflow: its name, position, label, icon, assignee rules and transitions.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = labelify(name).orDefault(""),
        override val icon: String? = null,
        private val application: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        private val assigneeRequiredRole: ModelObjectRef<@Contextual Any>? = null,
        private val assigneeCondition: String? = null,
        private val assigneeCanRelease: Boolean = true,
        private val taskType: TaskType = TaskType.values().first(),
        private val entity: ModelObjectRef<@Contextual Any>? = null,
        private val stepper: ModelObjectRef<@Contextual Any>? = null,
        private val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        private val transitions: List<UserTaskTransition> = emptyList(),
    ) : Task() {
        /**
         * A fresh random id is drawn for every instance, including ones made by deserializing or
         * by copy(), and it is never serialized. Because it sits outside the constructor,
         * data-class equals and hashCode ignore it.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * This task type declares no custom internal or external constraints.
         */
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values, and it stays in step with them because they are
         * all immutable. Each key matches the field name passed inside its entry. The "stepper"
         * path resolves through the current entity's name, so a stepper reference only makes sense
         * once entity is set.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "application" to ModelObjectMetadata.Field.Reference("application", application, "//mda:applications[*]"),
            "assigneeRequiredRole" to ModelObjectMetadata.Field.Reference(
                "assigneeRequiredRole", assigneeRequiredRole, "//role:roles[*]"
            ),
            "assigneeCondition" to ModelObjectMetadata.Field.LiteralValue(
                "assigneeCondition", assigneeCondition, LiteralType.String
            ),
            "assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue(
                "assigneeCanRelease", assigneeCanRelease, LiteralType.Boolean
            ),
            "taskType" to ModelObjectMetadata.Field.EnumValue(
                "taskType", taskType, "TaskType", { TaskType.values().toSet() }
            ),
            "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
            "stepper" to ModelObjectMetadata.Field.Reference(
                "stepper", stepper, "//mda:entities[name=.entity.name].steppers[*]"
            ),
            "myTasksConfiguration" to ModelObjectMetadata.Field.ObjectValue(
                "myTasksConfiguration", myTasksConfiguration
            ),
            "transitions" to ModelObjectMetadata.Field.ObjectCollection(
                "transitions",
                "name",
                types = listOf("WorkflowDefinition.UserTaskTransition"),
                value = transitions,
            ),
        )

        // Transitions indexed by their name.
        @Transient
        private val transitionsByKey = transitions.associateBy { it.name }
    }
}
