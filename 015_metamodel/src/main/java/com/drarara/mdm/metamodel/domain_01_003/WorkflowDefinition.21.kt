package com.drarara.mdm.metamodel.domain_01_003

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
 * Definition of a workflow.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition : VersionedModelObject() {

    private val name: String = ""

    /**
     * Derived from name, so it must stay declared after name.
     */
    private val label: String = labelify(name).orDefault("")

    /**
     * Never serialized, so a new random value is drawn for every instance, including each
     * deserialized copy. Two copies of the same definition never share it.
     */
    @Transient private val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * Both constraint sets are always empty and are left out of serialization.
     */
    @Transient private val _constraints : Set<Constraint.Internal.Custom> = setOf()

    @Transient private val _externalConstraints : Set<Constraint.External.Custom> = setOf()

    /**
     * Captures the field values when the object is built, so it must stay below name and label.
     * Placed above them, it would read them before they are set.
     */
    @Transient private val _fieldsMetadata : Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue("name", this.name, LiteralType.String),

        "label" to ModelObjectMetadata.Field.LiteralValue("label", this.label, LiteralType.String)
    )

    /**
     * Built by the serializer with the defaults below for any absent field. A missing label falls
     * back to labelify of the name.
     */
    @Serializable
    @SerialName("UserTask")
    public class UserTask(
        private val name: String = "",

        private val position: Point = Point(),

        private val label: String = labelify(name).orDefault(""),

        private val icon: String? = null,

        private val application: ModelObjectRef<@Contextual Any> = ModelObjectRef(),

        /**
         * Required role to assign this task
         */
        private val assigneeRequiredRole: ModelObjectRef<@Contextual Any>? = null,

        /**
         * Condition which must be fulfilled to assign this task
         */
        private val assigneeCondition: String? = null,

        private val assigneeCanRelease: Boolean = true.orDefault(false),

        /**
         * Type of the Task.
         */
        private val taskType: TaskType = TaskType.values().first(),

        /**
         * Optional entity to be associated with this task.
         */
        private val entity: ModelObjectRef<@Contextual Any>? = null,

        /**
         * Optional stepper. This stepper must be valid for the entity specified on this task.
         */
        private val stepper: ModelObjectRef<@Contextual Any>? = null,

        private val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),

        /**
         * Transitions from this task.
         */
        private val transitions: List<UserTaskTransition> = listOf()
    ) : Task() {

        @Transient private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient private val _constraints : Set<Constraint.Internal.Custom> = setOf()

        @Transient private val _externalConstraints : Set<Constraint.External.Custom> = setOf()

        // The stepper reference is scoped by the entity's name, so the valid stepper choices
        // change with the selected entity.
        @Transient private val _fieldsMetadata : Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", this.name, LiteralType.String),

            "position" to ModelObjectMetadata.Field.ObjectValue("position", this.position),

            "label" to ModelObjectMetadata.Field.LiteralValue("label", this.label, LiteralType.String),

            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", this.icon, LiteralType.String),

            "application" to ModelObjectMetadata.Field.Reference("application", this.application, "//mda:applications[*]"),

            "assigneeRequiredRole" to ModelObjectMetadata.Field.Reference("assigneeRequiredRole", this.assigneeRequiredRole, "//role:roles[*]"),

            "assigneeCondition" to ModelObjectMetadata.Field.LiteralValue("assigneeCondition", this.assigneeCondition, LiteralType.String),

            "assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue("assigneeCanRelease", this.assigneeCanRelease, LiteralType.Boolean),

            "taskType" to ModelObjectMetadata.Field.EnumValue("taskType", this.taskType, "TaskType", { TaskType.values().toSet() }),

            "entity" to ModelObjectMetadata.Field.Reference("entity", this.entity, "//mda:entities[*]"),

            "stepper" to ModelObjectMetadata.Field.Reference("stepper", this.stepper, "//mda:entities[name=.entity.name].steppers[*]"),

            "myTasksConfiguration" to ModelObjectMetadata.Field.ObjectValue("myTasksConfiguration", this.myTasksConfiguration),

            "transitions" to ModelObjectMetadata.Field.ObjectCollection("transitions", "name", null, listOf("WorkflowDefinition.UserTaskTransition"), this.transitions)
        )

        // Keyed by transition name. If two transitions share a name, the later one in the list
        // wins, and an empty list gives an empty map.
        @Transient private val transitionsByKey : Map<String, UserTaskTransition> = transitions.associateBy { it.name }
    }

}
