package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * SerialName fixes the serialized type name, so renaming the Kotlin class does not change stored
 * data.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
    val label: String = labelify(name).orDefault(""),
    val steps: List<Step> = emptyList(),
    val transitions: List<Transition> = emptyList(),
): VersionedModelObject() {

    /**
     * Sealed, so every Transition subtype must be declared in this module and package.
     */
    @Serializable
    @SerialName("Transition")
    sealed class Transition: ModelObject() {
        abstract val name: String
        abstract fun withName(name: String): Transition
        abstract val label: String
        abstract fun withLabel(label: String): Transition
        abstract val toStep: ModelObjectRef<Any>
        abstract fun withToStep(toStep: ModelObjectRef<Any>): Transition
        abstract val labelDistance: Double
        abstract fun withLabelDistance(labelDistance: Double): Transition
        abstract val labelOffset: Double
        abstract fun withLabelOffset(labelOffset: Double): Transition
        abstract val bendPoints: List<Point>
        abstract fun withBendPoints(bendPoints: List<Point>): Transition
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
    ): Task() {
        /**
         * The with* setters trim strings. Values passed straight to the constructor or copy are
         * kept untrimmed.
         */
        override fun withName(name: String) = copy(name = name.trim())
        override fun withPosition(position: Point) = copy(position = position)
        override fun withLabel(label: String) = copy(label = label.trim())
        override fun withIcon(icon: String) = copy(icon = icon.trim())
        fun withApplication(application: ModelObjectRef<Any>) = copy(application = application)
        fun withAssigneeRequiredRole(assigneeRequiredRole: ModelObjectRef<Any>) = copy(assigneeRequiredRole = assigneeRequiredRole)
        fun withAssigneeCondition(assigneeCondition: String) = copy(assigneeCondition = assigneeCondition.trim())
        fun withAssigneeCanRelease(assigneeCanRelease: Boolean) = copy(assigneeCanRelease = assigneeCanRelease)
        fun withTaskType(taskType: TaskType) = copy(taskType = taskType)
        fun withEntity(entity: ModelObjectRef<Any>) = copy(entity = entity)
        fun withStepper(stepper: ModelObjectRef<Any>) = copy(stepper = stepper)
        fun withMyTasksConfiguration(myTasksConfiguration: MyTasksConfiguration) = copy(myTasksConfiguration = myTasksConfiguration)
        fun withTransitions(transitions: List<UserTaskTransition>) = copy(transitions = transitions)
        /**
         * Stored as a List so that data class equality compares transitions by content.
         */
        fun withTransitionsArray(transitions: Array<UserTaskTransition>) = copy(transitions = transitions.toList())

        /**
         * Qualified with the outer class name, in the same form used in supportedTypes.
         */
        override val _type: String get() = "WorkflowDefinition.UserTask"

        /**
         * Not serialized, and regenerated on every construction, including each copy made by a
         * with* method, so it never survives an edit or a round trip.
         */
        @Transient override val _transientId = Random.nextBytes(16).decodeToString()

        @Transient override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Captures field values at construction, so each copy gets fresh metadata. The stepper
         * reference is looked up under the entity named in this object's entity field.
         */
        @Transient override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
        name = "name",
        value = name,
        LiteralType.String,
        ),
        "position" to ModelObjectMetadata.Field.ObjectValue(
        name = "position",
            modelObject = position,
        ),
        "label" to ModelObjectMetadata.Field.LiteralValue(
        name = "label",
        value = label,
        LiteralType.String,
        ),
        "icon" to ModelObjectMetadata.Field.LiteralValue(
        name = "icon",
        value = icon,
        LiteralType.String,
        ),
        "application" to ModelObjectMetadata.Field.Reference(
        name = "application",
        value = application,
        baseRef = "//mda:applications[*]",
        ),
        "assigneeRequiredRole" to ModelObjectMetadata.Field.Reference(
        name = "assigneeRequiredRole",
        value = assigneeRequiredRole,
        baseRef = "//role:roles[*]",
        ),
        "assigneeCondition" to ModelObjectMetadata.Field.LiteralValue(
        name = "assigneeCondition",
        value = assigneeCondition,
        LiteralType.String,
        ),
        "assigneeCanRelease" to ModelObjectMetadata.Field.LiteralValue(
        name = "assigneeCanRelease",
        value = assigneeCanRelease,
        LiteralType.Boolean,
        ),
        "taskType" to ModelObjectMetadata.Field.EnumValue(
        name = "taskType",
        value = taskType,
        enumName = "TaskType",
        enumSet = { TaskType.values().toSet() },
        ),
        "entity" to ModelObjectMetadata.Field.Reference(
        name = "entity",
        value = entity,
        baseRef = "//mda:entities[*]",
        ),
        "stepper" to ModelObjectMetadata.Field.Reference(
        name = "stepper",
        value = stepper,
        baseRef = "//mda:entities[name=.entity.name].steppers[*]",
        ),
        "myTasksConfiguration" to ModelObjectMetadata.Field.ObjectValue(
        name = "myTasksConfiguration",
            modelObject = myTasksConfiguration,
        ),
        "transitions" to ModelObjectMetadata.Field.ObjectCollection(
        name = "transitions",
        keyField = "name",
        supportedTypes = listOf(
            "WorkflowDefinition.UserTaskTransition",
        ),
        value = transitions,
        ),
        )

        /**
         * Built once per instance with associateBy, so when two transitions share a name the later
         * one in the list wins. Each copy rebuilds it from the new list.
         */
        val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }
    }
}
