package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * The label default is computed from name only when no label is passed.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
    override val label: String = labelify(name).orDefault(""),
    val awfVersion: String = "1",
    val steps: List<Step> = emptyList(),
    val transitions: List<Transition> = emptyList(),
    override val modelVersion: ModelObjectVersion = ModelObjectVersion(),
    override val modelAccess: ModelObjectAccess? = null,
) : VersionedModelObject() {

    /**
     * Subclasses are immutable. The with* methods return modified copies and leave the receiver
     * unchanged.
     */
    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObject() {
        abstract val position: Point
        abstract val name: String

        abstract fun withPosition(position: Point): Step
        abstract fun withName(name: String): Step
    }

    @Serializable
    @SerialName("Task")
    sealed class Task : Step() {
        abstract override val name: String
        abstract override val position: Point
        abstract val label: String

        abstract fun withLabel(label: String): Task
        abstract val icon: String?

        abstract fun withIcon(icon: String): Task
    }

    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {
        abstract val name: String

        abstract fun withName(name: String): Transition
        abstract val label: String

        abstract fun withLabel(label: String): Transition
        abstract val toStep: ModelObjectRef<Any>

        abstract fun withToStep(toStep: ModelObjectRef<Any>): Transition
        abstract val bendPoints: List<Point>

        abstract fun withBendPoints(bendPoints: List<Point>): Transition

        /**
         * Array form of the bend points, kept next to the List form for callers that need arrays.
         */
        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition
        abstract val bendPointsArray: Array<Point>
    }

    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = labelify(name).orDefault(""),
        override val icon: String? = null,
        val application: ModelObjectRef<Any> = ModelObjectRef(),
        val assigneeRequiredRole: ModelObjectRef<Any>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = true.orDefault(false),
        val taskType: TaskType = TaskType.values().first(),
        val entity: ModelObjectRef<Any>? = null,
        val stepper: ModelObjectRef<Any>? = null,
        val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        val transitions: List<UserTaskTransition> = emptyList(),
    ) : Task() {
        // Random per-instance id, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Always empty for this class. These sets exist only to satisfy the ModelObject accessors.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Holds the values this instance was built with. Every with* copy gets its own fresh
         * snapshot. The stepper path looks up steppers under the entity named by this task's
         * entity reference.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "application" to ModelObjectMetadata.Field.Reference(
                "application", application, "//mda:applications[*]"
            ),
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
                "transitions", "name",
                types = listOf("WorkflowDefinition.UserTaskTransition"),
                value = transitions,
            ),
        )

        /**
         * Built once per instance. If two transitions share a name, associateBy keeps the last
         * one. Copies made by the with* methods rebuild this map.
         */
        @Transient
        private val transitionsByKey: kotlin.collections.Map<kotlin.String, UserTaskTransition> = transitions.associateBy { it.name }

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        /**
         * A new random id is made for each instance, including each copy. It is not a constructor
         * property, so data-class equals and hashCode ignore it.
         */
        override fun _transientId(): String = _transientId

        /**
         * Follows the "WorkflowDefinition.<Name>" form also used in the types list of the
         * transitions collection.
         */
        override fun _type(): String = "WorkflowDefinition.UserTask"

        override fun withPosition(position: Point): UserTask {
            return copy(position = position)
        }

        /**
         * Only the name is trimmed here; the constructor stores the name as given. Copy keeps the
         * current label, so renaming never re-derives the label from the new name.
         */
        override fun withName(name: String): UserTask = copy(name = name.trim())

        override fun withLabel(label: String): UserTask {
            return copy(label = label)
        }

        override fun withIcon(icon: String): UserTask {
            return copy(icon = icon)
        }
    }
}
