package com.drarara.mdm.metamodel.domain_01_010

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
 * The serial name, not the class name, is what is written and read, so changing this string stops
 * existing serialized models from decoding.
 */
@Serializable
@SerialName(value = "WorkflowDefinition")
class WorkflowDefinition(
    override val name: String,
    override val label: String,
    override val uuid: String,
    override val modelVersion: String,
    override val modelVersionDate: String,
    override val requiredApplicationVersion: String?,
    private val startupParametersDefinition: StartupParametersDefinition,
    private val steps: List<Step>,
) : VersionedModelObject(), Labeled {
    /**
     * The empty companion lets extension functions be called on the type itself, as
     * WorkflowDefinition.someExtension().
     */
    companion object;

    /**
     * Transient values are never encoded, and decoding leaves them at their initial empty value,
     * so computed values must be set again after each load.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Specifies the workflow start parameters dialog box settings that are shown to the user to configure the workflow instance started from the workflow.
     */
    @Serializable
    @SerialName(value = "StartupParametersDefinition")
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
        private val showWaitDialog: Boolean = true.orDefault(false),
    ) : ModelObject() {
        // Every parameter has a default, so a flag missing from serialized input takes its default
        // value on decode.
        companion object;

        // Like the outer class, these computed values are excluded from the serialized form and
        // start empty after decoding.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
        
    }

    /**
     * A Step represents a location on the workflow diagram.
     */
    @Serializable
    @SerialName(value = "Step")
    sealed class Step : ModelObject() {
        /**
         * Decoding picks the concrete Step subclass by its serial name, so every subclass name in
         * this sealed hierarchy must stay unique and stable.
         */
        companion object;
        
        /**
         * The step name.
         */
        abstract val name: String
        
        /**
         * The step new name.
         */
        abstract fun withName(name: String): Step
        
        /**
         * The step position on the workflow diagram.
         */
        abstract val position: Point
        /**
         * The step position on the workflow diagram.
         */
        abstract fun withPosition(position: Point): Step
        
    }

    /**
     * A task represents any atomic unit of work in a workflow and is either a human or an automated task.
     */
    @Serializable
    @SerialName(value = "Task")
    sealed class Task : Step(), Labeled {
        /**
         * withIcon accepts only a non-null icon, while icon itself may be null.
         */
        companion object;
        
        /**
         * The step name.
         */
        abstract override val name: String
        
        /**
         * The step position on the workflow diagram.
         */
        abstract override val position: Point
        
        /**
         * The label to display on the workflow execution page.
         */
        abstract override val label: String
        
        /**
         * The label to display on the workflow execution page.
         */
        abstract fun withLabel(label: String): Task
        
        /**
         * The icon displayed on the task.
         */
        abstract val icon: String?
        /**
         * The icon displayed on the task.
         */
        abstract fun withIcon(icon: String): Task
        
    }

    /**
     * A transition represents a connection between two steps of the workflow.
     */
    @Serializable
    @SerialName(value = "Transition")
    sealed class Transition : ModelObject() {
        /**
         * toStep may be null, but withToStep accepts only a non-null reference.
         */
        companion object;
        
        /**
         * The next step to go through in the workflow.
         */
        abstract val toStep: ModelObjectRef<Any>?
        
        /**
         * The next step to go through in the workflow.
         */
        abstract fun withToStep(toStep: ModelObjectRef<Any>): Transition
        
        /**
         * The relative position of the transition label along the transition path.
         */
        abstract val labelDistance: Double
        
        /**
         * The relative position of the transition label along the transition path.
         */
        abstract fun withLabelDistance(labelDistance: Double): Transition
        
        /**
         * The tangential offset of the transition label from the label position.
         */
        abstract val labelOffset: Double
        
        /**
         * The tangential offset of the transition label from the label position.
         */
        abstract fun withLabelOffset(labelOffset: Double): Transition
        
        /**
         * The bend points along the link on the workflow diagram.
         */
        abstract val bendPoints: List<Point>
        
        /**
         * The bend points along the link on the workflow diagram.
         */
        abstract fun withBendPoints(bendPoints: List<Point>): Transition
        
        /**
         * The bend points along the link on the workflow diagram.
         */
        abstract fun withBendPointsArray(bendPoints: Array<Point>): Transition
        
        /**
         * The bend points along the link on the workflow diagram.
         */
        abstract val bendPointsArray: Array<Point>
        
    }

    /**
     * The user task lets you define tasks in your workflow involving human actions.
     */
    @Serializable
    @SerialName(value = "UserTask")
    class UserTask(
        override val name: String,
        override val label: String,
        override val icon: String?,
        override val position: Point,
        private val application: ModelObjectRef<Any>?,
    ) : Task() {
        /**
         * "UserTask" is the discriminator value written when this object is encoded as a Step or
         * Task.
         */
        companion object;
        
    }

}
