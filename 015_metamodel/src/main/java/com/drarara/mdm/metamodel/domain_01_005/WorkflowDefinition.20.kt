package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val documentation: String?,
    override val tags: Set<String>,
    override val externalId: String?,
    override val semanticVersion: String,
    val namePrefix: String,
    val startupParametersDefinition: StartupParametersDefinition?,
    val onStartupWorkflowInstanceNameScript: String?,
    val application: ModelObjectRef<Application>,
    val initialStep: ModelObjectRef<Step>,
    val steps: List<Step>,
    val transitions: List<Transition>,
    @Transient override val _transientId: String = UUID.randomUUID().toString(),
    @Transient override val _constraints: Set<Constraint.Internal.Custom> = emptySet(),
    @Transient override val _externalConstraints: Set<Constraint.External.Custom> = emptySet(),
    @Transient override val _fieldsMetadata: Map<String,ModelObjectMetadata.Field> = emptyMap()
) : VersionedModelObject() {

    /**
     * Every flag defaults to false, so a flag absent from the input decodes as false.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
        @Transient override val _transientId: String = UUID.randomUUID().toString(),
        @Transient override val _constraints: Set<Constraint.Internal.Custom> = emptySet(),
        @Transient override val _externalConstraints: Set<Constraint.External.Custom> = emptySet(),
        @Transient override val _fieldsMetadata: Map<String,ModelObjectMetadata.Field> = emptyMap(),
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
     * Sealed, so every Step subtype must be declared alongside it, and the SerialName values tell
     * the subtypes apart in polymorphic encoding.
     */
    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObject() {
        abstract val name: String
        /**
         * Returns a new Step rather than changing this one; the same holds for the other
         * with-methods.
         */
        abstract fun withName(name: String): Step
        abstract val position: Point
        abstract fun withPosition(position: Point): Step
    }
    @Serializable
    @SerialName("Task")
    sealed class Task(
    ) : Step() {
        abstract override val name: String
        abstract override val position: Point
        abstract val label: String
        abstract fun withLabel(label: String): Task
        abstract val icon: String?
        abstract fun withIcon(icon: String): Task
    }
    /**
     * transitionsByKey is built once, when the object is constructed, from the transitions'
     * transient ids. Because those ids are regenerated on decode, its keys differ after a round
     * trip. If two transitions share an id, associateBy keeps the last one.
     */
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
        override val name: String,
        override val position: Point,
        override val label: String,
        override val icon: String?,
        val application: ModelObjectRef<Any>,
        val assigneeRequiredRole: ModelObjectRef<Any>?,
        val assigneeCondition: String?,
        val assigneeCanRelease: Boolean,
        val taskType: TaskType,
        val entity: ModelObjectRef<Any>?,
        val stepper: ModelObjectRef<Any>?,
        val myTasksConfiguration: MyTasksConfiguration,
        val transitions: List<UserTaskTransition>,
        @Transient override val _transientId: String = UUID.randomUUID().toString(),
        @Transient override val _constraints: Set<Constraint.Internal.Custom> = emptySet(),
        @Transient override val _externalConstraints: Set<Constraint.External.Custom> = emptySet(),
        @Transient override val _fieldsMetadata: Map<String,ModelObjectMetadata.Field> = emptyMap()
    ) : Task() {
        // Outgoing transitions indexed by their transient id
        @Transient
        private val transitionsByKey: Map<String, UserTaskTransition> = transitions.associateBy { it._transientId }
    }
    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {
        abstract fun withName(name: String): Transition

        abstract fun withToStep(toStep: ModelObjectRef<Any>): Transition

        abstract fun withLabelDistance(labelDistance: Double): Transition

        abstract fun withLabelOffset(labelOffset: Double): Transition

        abstract fun withBendPoints(bendPoints: List<Point>): Transition

        /**
         * The array form stands beside the List form, and the two variants are declared
         * separately.
         */
        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition
        abstract val name: String
        abstract val toStep: ModelObjectRef<Any>
        abstract val labelDistance: Double
        abstract val labelOffset: Double
        abstract val bendPoints: List<Point>

        abstract val bendPointsArray: Array<Point>
    }

}
