package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    private val name: String,
    private val label: String,
    private val entity: ModelObjectRef<EntityDefinition>,
    private val parameters: List<WorkflowParameter>,
    private val steps: List<Step>,
    private val generalProperties: GeneralProperties,
    private val retentionPolicy: RetentionPolicy,
    private val notifications: WorkflowNotifications,
) : VersionedModelObject(), Labeled {
    /**
     * Not serialized, so a deserialized instance starts with an empty set. A plain copy() also
     * resets it to empty.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    /**
     * Same rule as the internal set: lost on deserialization and on copy(), so any copy that
     * should keep it must reassign it.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("TaskWorkflowDueDateNotifications")
    data class TaskWorkflowDueDateNotifications(
        val notifyCandidatesOrAssignee: Boolean = false,
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // These members are not available for this type, and calling any of them throws
        // IllegalStateException.
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        // The type name is qualified with the enclosing class, which keeps it distinct from any
        // top-level type of the same simple name.
        override fun _type(): String = "WorkflowDefinition.TaskWorkflowDueDateNotifications"

        // The copy keeps the computed values of this instance
        override fun _clone(): TaskWorkflowDueDateNotifications =
            copy().also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }

        // copy() alone would reset both computed-value fields to empty, so they are carried over
        // from this instance onto the new one.
        fun withNotifyCandidatesOrAssignee(notifyCandidatesOrAssignee: Boolean): TaskWorkflowDueDateNotifications =
            copy(
                notifyCandidatesOrAssignee = notifyCandidatesOrAssignee,
            ).also {
                it._externalComputedValues = _externalComputedValues
                it._internalComputedValues = _internalComputedValues
            }
    }

    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {
        abstract val toStep: ModelObjectRef<Step>?

        abstract fun withToStep(toStep: ModelObjectRef<Step>): WorkflowDefinition.Transition

        abstract val labelDistance: Double

        abstract fun withLabelDistance(labelDistance: Double): WorkflowDefinition.Transition

        abstract val labelOffset: Double

        abstract fun withLabelOffset(labelOffset: Double): WorkflowDefinition.Transition

        abstract val bendPoints: List<WorkflowDefinition.Point>

        abstract fun withBendPoints(bendPoints: List<WorkflowDefinition.Point>): WorkflowDefinition.Transition

        abstract fun withBendPointsArray(bendPoints: Array<WorkflowDefinition.Point>): WorkflowDefinition.Transition

        abstract val bendPointsArray: Array<WorkflowDefinition.Point>
    }

    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        private val name: String,
        private val label: String,
        private val icon: String? = null,
        private val position: WorkflowDefinition.Point,
        private val application: ModelObjectRef<ApplicationDefinition>?,
        private val assigneeRequiredRole: ModelObjectRef<ApplicationDefinition.ApplicationRole>? = null,
        private val assigneeCondition: String? = null,
        private val assigneeCanRelease: Boolean = true,
        private val taskType: WorkflowDefinition.UserTaskType,
        private val entity: ModelObjectRef<EntityDefinition>? = null,
        private val stepper: ModelObjectRef<ApplicationDefinition.ApplicationStepper>? = null,
        private val myTasksConfiguration: WorkflowDefinition.MyTasksConfiguration,
        private val transitions: List<WorkflowDefinition.UserTaskTransition>,
        private val taskAssignmentNotifications: WorkflowDefinition.TaskAssignmentNotifications,
        private val taskTimeLimitNotifications: WorkflowDefinition.TaskTimeLimitNotifications,
        private val taskWorkflowDueDateNotifications: WorkflowDefinition.TaskWorkflowDueDateNotifications,
    ) : WorkflowDefinition.Task() {
        /**
         * Like the outer class, these are reset to empty on deserialization and on copy().
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Rebuilt from transitions whenever an instance is constructed, including by copy() and by
         * deserialization, and never written out. If two transitions share a name, associateBy
         * keeps the last one.
         */
        @Transient
        private val transitionsByKey: Map<String, WorkflowDefinition.UserTaskTransition> =
            transitions.associateBy {
                it.name
            }
    }
}
