package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Serialized under the name "WorkflowDefinition". A document without formatVersion reads back as
 * "3.0".
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    /** Its name. */
    override val name: String,
    /** Its label. */
    override val label: String? = null,
    /** Its description. */
    override val description: String? = null,
    /** Its icon. */
    override val icon: String? = null,
    /** Its format version. */
    override val formatVersion: String = "3.0",
    val process: ProcessDefinition,
    /** The attributes monitored when matching a user interaction start event. */
    val startAttributes: Set<ModelObjectRef<EntityAttribute>>,
    val parameters: StartupParametersDefinition,
    /** The Workflow steps. */
    val steps: List<Step>,
    val repositoryPart: RepositoryPart? = null
) : VersionedModelObject() {
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf()
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = setOf()
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf()

    /**
     * Every flag defaults to false, so a missing key decodes as "not supported" or "not required".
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

    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObject() {
        /** Its name. */
        abstract val name: String
        // Declared to return Step, so callers can rename any step without knowing its concrete
        // subtype.
        abstract fun withName(name: String): Step
        /** Its position. */
        abstract val position: Point
        abstract fun withPosition(position: Point): Step
    }
    @Serializable
    @SerialName("Task")
    sealed class Task : Step() {
        /** Its name. */
        abstract override val name: String
        /** Its position. */
        abstract override val position: Point
        /** Its label. */
        abstract val label: String
        abstract fun withLabel(label: String): Task
        /** Its icon. */
        abstract val icon: String?
        abstract fun withIcon(icon: String): Task
    }
    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {
        /** Its name. */
        abstract val name: String
        abstract fun withName(name: String): Transition
        /** Its target step. */
        abstract val toStep: ModelObjectRef<Step>
        abstract fun withToStep(toStep: ModelObjectRef<Step>): Transition
        /** Label offset from the default position. */
        abstract val labelDistance: Double
        abstract fun withLabelDistance(labelDistance: Double): Transition
        /** Label offset from the default position. */
        abstract val labelOffset: Double
        abstract fun withLabelOffset(labelOffset: Double): Transition
        /** Its position relative to the default curve. */
        abstract val bendPoints: List<Point>
        abstract fun withBendPoints(bendPoints: List<Point>): Transition
        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition
        abstract val bendPointsArray: Array<Point>
    }

    /**
     * _transientId is a constructor parameter, so it takes part in equals, hashCode and copy even
     * though it is never serialized.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        /** Its name. */
        override val name: String,
        /** Its position. */
        override val position: Point,
        /** Its label. */
        override val label: String,
        /** Its icon. */
        override val icon: String? = null,
        /** Its bound application. */
        val application: ModelObjectRef<Application>,
        /** Assignable users require this role. */
        val assigneeRequiredRole: ModelObjectRef<Role>? = null,
        /** Condition on User attributes where role is assigned. */
        val assigneeCondition: String? = null,
        val assigneeCanRelease: Boolean = false,
        val taskType: UserTaskType = UserTaskType.Custom,
        val entity: ModelObjectRef<Entity>? = null,
        val stepper: ModelObjectRef<Stepper>? = null,
        val myTasksConfiguration: MyTasksConfiguration,
        /** Its transitions. */
        val transitions: List<UserTaskTransition> = listOf(),
        /** Its technical id; not serialized. */
        @Transient val _transientId: String = "",
    ) : Task() {
        /**
         * Not constructor parameters, so they are left out of equals, hashCode and copy and keep
         * their empty defaults.
         */
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = setOf()
        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = setOf()
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf()

        /** The outgoing transitions indexed by their transitionKey. */
        @Transient val transitionsByKey: Map<String, UserTaskTransition> = transitions
            .associateBy { it.transitionKey }
    }
}
