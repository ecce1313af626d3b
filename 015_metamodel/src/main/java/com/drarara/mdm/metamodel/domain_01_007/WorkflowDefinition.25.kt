package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The SerialName is the type tag in serialized data, so changing it leaves stored definitions
 * unreadable, while the class name can change freely.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet(),
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet(),
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()
) : VersionedModelObject(_constraints, _externalConstraints, _fieldsMetadata) {

    /**
     * Every flag defaults to false, so input that omits a flag decodes as unsupported or not
     * required.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = false,
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val attachmentParamSupported: Boolean = false,
        val attachmentParamRequired: Boolean = false,
        val showContinuationDialog: Boolean = false
    ) : ModelObject()

    /**
     * Being sealed, every Step subtype must live in this module and package, which lets
     * kotlinx.serialization list them for polymorphic decoding.
     */
    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObject() {

        abstract val name: String
        /**
         * The declared return type is Step, so callers holding a subtype need a cast to keep it.
         */
        abstract fun withName(name: String): Step

        abstract val position: Point
        abstract fun withPosition(position: Point): Step
    }

    @Serializable
    @SerialName("Task")
    sealed class Task : Step() {

        abstract override val name: String

        abstract override val position: Point


        abstract val label: String
        abstract fun withLabel(label: String): Task

        /**
         * icon is nullable, but withIcon takes a non-null String, so it cannot reset the icon to
         * null.
         */
        abstract val icon: String?
        abstract fun withIcon(icon: String): Task
    }

    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {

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
        override val name: String,
        override val position: Point,
        override val label: String,
        override val icon: String?,
        private val application: ModelObjectRef<Any>,
        @Deprecated("Use assigneeCondition")
        private val assigneeRequiredRole: ModelObjectRef<Any>?,
        /**
         * Condition defining which assignees can work on tasks of this type.
         */
        private val assigneeCondition: String?,
        /**
         * When true, this user task can be dispatched to other assignees.
         * (ex. true)
         */
        private val assigneeCanRelease: Boolean,
        /**
         * The type of user task
         */
        private val taskType: UserTaskType,
        /**
         * The type of entity to edit. Ignored when not applicable.
         */
        private val entity: ModelObjectRef<Any>?,
        /**
         * The stepper that this task is used with, if any. Ignored when not applicable.
         */
        private val stepper: ModelObjectRef<Any>?,
        /**
         * The configuration for this task on the My Tasks screen.
         */
        private val myTasksConfiguration: MyTasksConfiguration,
        private val transitions: List<UserTaskTransition>,
        @Transient
        private val _transientId: String = "",
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet(),
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet(),
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap(),
        /**
         * Defines the transitions of the user task, by key.
         */
        @Transient
        private val transitionsByKey : Map<String, UserTaskTransition> = mapOf()
    ) : Task()

}
