package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The SerialName values, not the Kotlin class names, are written as type discriminators, so
 * renaming a class keeps stored models readable while changing a SerialName breaks them.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    // Computed values are not serialized
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    /**
     * Transient properties need an initializer; after decoding they hold these empty defaults
     * until set again.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * The definition of the startup parameters.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    class StartupParametersDefinition(
            private val descriptionParamSupported: Boolean = true.orDefault(false),
            private val commentParamSupported: Boolean = true.orDefault(false),
            private val commentParamRequired: Boolean = false,
            private val priorityParamSupported: Boolean = true.orDefault(false),
            private val dueDateParamSupported: Boolean = false,
            private val dueDateParamRequired: Boolean = false,
            private val nextTaskAssigneeSupported: Boolean = false,
            private val nextTaskAssigneeRequired: Boolean = false,
            private val attachmentParamSupported: Boolean = true.orDefault(false),
            private val attachmentParamRequired: Boolean = false,
            private val showWaitDialog: Boolean = true.orDefault(false)
    ) : ModelObject() {
        // Computed values are not serialized
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        // Separate from the enclosing definition's computed values, and likewise empty after
        // decoding.
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }

    // Steps of the workflow
    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObject() {
        /**
         * Sealed, so every Step subclass must sit in this package and module, which lets the
         * serializer know all of them for polymorphic decoding.
         */
        abstract val name: String
        abstract fun withName(name: String): Step

        abstract val position: Point
        abstract fun withPosition(position: Point): Step
    }

    // Steps that represent a task
    @Serializable
    @SerialName("Task")
    sealed class Task : Step(), Labeled {
        abstract override val name: String
        abstract override val position: Point

        abstract override val label: String
        abstract fun withLabel(label: String): Task

        /**
         * Nullable, yet withIcon accepts only a non-null icon, so withIcon cannot clear it.
         */
        abstract val icon: String?
        abstract fun withIcon(icon: String): Task
    }

    // Transition from one step to another
    @Serializable
    @SerialName("Transition")
    sealed class Transition : ModelObject() {
        /**
         * A transition may lack a target step, but withToStep only sets one and cannot clear it.
         */
        abstract val toStep: ModelObjectRef<Any>?
        abstract fun withToStep(toStep: ModelObjectRef<Any>): Transition

        // Distance of the transition label
        abstract val labelDistance: Double
        abstract fun withLabelDistance(labelDistance: Double): Transition

        // Offset of the transition label
        abstract val labelOffset: Double
        abstract fun withLabelOffset(labelOffset: Double): Transition

        // Points describing the bendpoints of the transition
        abstract val bendPoints: List<Point>
        abstract fun withBendPoints(bendPoints: List<Point>): Transition

        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition

        abstract val bendPointsArray : Array<Point>
    }

    // Performs a user task
    @Serializable
    @SerialName("UserTask")
    data class UserTask(
            override val name: String,
            override val label: String,
            override val icon: String?,
            override val position: Point,
            private val application: ModelObjectRef<Any>?,
            private val assigneeRequiredRole: ModelObjectRef<Any>?
    ) : Task()
}
