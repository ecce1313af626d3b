package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * label is computed from name only when no label is passed. This class reports no field metadata,
 * unlike UserTask.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
    public val name: String = "",
    public val label: String = name.labelify().orDefault(""),
) : VersionedModelObject() {
    @Transient
    override val _transientId: String = Random.Default.nextBytes(16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

    /**
     * taskType defaults to the first TaskType constant, so reordering that enum changes the
     * default. If transition names repeat, transitionsByKey keeps the last one.
     */
    @Serializable
    @SerialName("UserTask")
    public data class UserTask(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        public val application: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        public val assigneeRequiredRole: ModelObjectRef<@Contextual Any>? = null,
        public val assigneeCondition: String? = null,
        public val assigneeCanRelease: Boolean = true,
        public val taskType: TaskType = TaskType.values().first(),
        public val entity: ModelObjectRef<@Contextual Any>? = null,
        public val stepper: ModelObjectRef<@Contextual Any>? = null,
        public val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        public val transitions: List<UserTaskTransition> = emptyList(),

    ) : Task() {
        @Transient
        override val _transientId: String = Random.Default.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Built once from the constructor values; a copy rebuilds it. Keys must match the property
        // names. The stepper lookup is scoped by the current entity's name, so changing the entity
        // changes which steppers resolve.
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "application" to ModelObjectMetadata.Field.Reference("application", application, "//mda:applications[*]"),
            "assigneeRequiredRole" to ModelObjectMetadata.Field.Reference("assigneeRequiredRole", assigneeRequiredRole, "//role:roles[*]"),
            "assigneeCondition" to ModelObjectMetadata.Field.LiteralValue("assigneeCondition", assigneeCondition, LiteralType.String),
            "assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue("assigneeCanRelease", assigneeCanRelease, LiteralType.Boolean),
            "taskType" to ModelObjectMetadata.Field.EnumValue("taskType", taskType, "TaskType", { TaskType.values().toSet() }),
            "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//mda:entities[*]"),
            "stepper" to ModelObjectMetadata.Field.Reference("stepper", stepper, "//mda:entities[name=.entity.name].steppers[*]"),
            "myTasksConfiguration" to ModelObjectMetadata.Field.ObjectValue("myTasksConfiguration", myTasksConfiguration),
            "transitions" to ModelObjectMetadata.Field.ObjectCollection("transitions", "name", descendantsLocalNameIdentifiersInContext = listOf("WorkflowDefinition.UserTaskTransition"), descendantObjectValuesInContext = transitions),

        )

        /** Transitions indexed by their name. */
        @Transient
        public val transitionsByKey: Map<String, UserTaskTransition> = this.transitions.associateBy {  it.name  }
    }
}
