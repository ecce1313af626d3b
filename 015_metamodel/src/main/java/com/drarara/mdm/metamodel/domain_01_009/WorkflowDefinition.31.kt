package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    /**
     * The name of the workflow definition.
     */
    override val name: String,
    /**
     * The label of the workflow definition.
     */
    override val label: String = orDefault(labelify(name), ""),
) : VersionedModelObject(), Labeled {

    /**
     * Not serialized, and not part of equality. After decoding it holds the empty default until it
     * is assigned.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObject() {
        /**
         * The name of the step.
         */
        abstract val name: String

        // Returns a new step rather than changing this one. Implementations follow the same
        // pattern in withPosition, withLabel and the other with functions.
        abstract fun withName(name: String): Step

        /**
         * The position of the step in the developer user interface.
         */
        abstract val position: Point

        abstract fun withPosition(position: Point): Step
    }

    /**
     * A task to be executed
     */
    @Serializable
    @SerialName("Task")
    sealed class Task : Step(), Labeled {

        /**
         * The name of the step.
         */
        abstract override val name: String

        /**
         * The position of the step in the developer user interface.
         */
        abstract override val position: Point

        /**
         * The label of the step.
         */
        abstract override val label: String

        abstract fun withLabel(label: String): Task

        /**
         * The client icon to be used.
         */
        abstract val icon: String?

        abstract fun withIcon(icon: String): Task
    }

    /**
     * A task performed by a user.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        /**
         * The name of the user task.
         */
        override val name: String = "",
        /**
         * The label of the user task.
         */
        override val label: String = orDefault(labelify(name), ""),
        /**
         * The client icon to be used.
         */
        override val icon: String? = null,
        /**
         * The position of the task in the user interface.
         */
        override val position: Point = Point(),
        /**
         * Name of the application to which this step is attached.
         */
        val application: ModelObjectRef<Any>? = null,
        val assigneeRequiredRole: ModelObjectRef<Any>? = null,
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = orDefault(true, false),
        val taskType: UserTaskType = UserTaskType.values().first(),
        /**
         * Entity related by the step of workflow.
         */
        val entity: ModelObjectRef<Any>? = null,
        /**
         * Stepper attached to the step.
         */
        val stepper: ModelObjectRef<Any>? = null,
        /**
         * Settings of the myTasks.
         */
        val myTasksConfiguration: MyTasksConfiguration = MyTasksConfiguration(),
        /**
         * Enables notifications for candidates.
         */
        val enableCandidateNotifications: Boolean = orDefault(true, false),
        /**
         * Enables notifications for assignees.
         */
        val enableAssigneeNotifications: Boolean = orDefault(true, false),
        val transitions: List<UserTaskTransition> = listOf()
    ) : Task() {
        /**
         * Declared in the body, so it is left out of the data class equals, hashCode, toString and
         * copy. Being transient, it is never serialized and gets this default after decoding.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Built once from the constructor list, and rebuilt on every copy. If two transitions
         * share a name, the later one in the list wins the key.
         */
        private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it.name }

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        /**
         * The type name is qualified by the enclosing class, which sets it apart from other nested
         * types called UserTask.
         */
        override fun _type(): String = "WorkflowDefinition.UserTask"

        // Copies keep the computed values of the original.
        override fun _clone(): UserTask =
            copy().apply {
                // copy() only carries constructor properties, so the transient computed values
                // must be set again. Without this step the copy would start with empty sets. The
                // copy shares the same set and map instances as the original.
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * The name is trimmed, but the label is not derived again: copy passes the current label,
         * so the labelify default applies only at construction.
         */
        override fun withName(name: String): UserTask =
            copy(name = name.trim()).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }

        /**
         * The label is trimmed before it is stored. The name is left as it is.
         */
        override fun withLabel(label: String): UserTask =
            copy(label = label.trim()).apply {
                _externalComputedValues = this@UserTask._externalComputedValues
                _internalComputedValues = this@UserTask._internalComputedValues
            }
    }

    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {
        /**
         *  Destination step of the transition.
         */
        abstract val toStep: ModelObjectRef<Any>?

        abstract fun withToStep(toStep: ModelObjectRef<Any>): Transition

        /**
         * Distance between the label and the transition.
         */
        abstract val labelDistance: Double

        abstract fun withLabelDistance(labelDistance: Double): Transition

        /**
         * Offset between the label and the transition.
         */
        abstract val labelOffset: Double

        abstract fun withLabelOffset(labelOffset: Double): Transition

        /**
         * List of bend points.
         */
        abstract val bendPoints: List<Point>

        abstract fun withBendPoints(bendPoints: List<Point>): Transition

        /**
         * Holds the same bend points as withBendPoints, passed as an array instead of a list.
         */
        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition

        abstract val bendPointsArray: Array<Point>
    }
}
