package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
        override val name: String,
        val label: String
) : VersionedModelObject() {

    @Transient
    private val _transientId: String = generateId()
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

    /**
     * The label default is derived from the name only at construction; copy() passes the current
     * label, so a later withName leaves the label unchanged.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
            override val name: String = "",
            override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
            override val labelDistance: Double = 0.5.orDefault(0.0),
            override val labelOffset: Double = 0.0,
            override val bendPoints: List<Point> = emptyList(),
            val label: String = name.labelify().orDefault(""),
            val icon: String? = null,
            val requiredRole: ModelObjectRef<Any>? = null,
            val availableFromMyTasks: Boolean = false,
            val userTaskCompletionRequired: Boolean = true.orDefault(false),
            val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
            val showContinuationDialog: Boolean = true.orDefault(false),
            val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
    ) : Transition() {

        // Body properties are re-initialised by every copy(), so each with* call yields a new
        // transient id and empty constraints and metadata.
        @Transient
        private val _transientId: String = generateId()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

        // Only these with* methods trim; values passed to the constructor or copy() are kept as
        // given.
        override fun withName(name: String) = copy(name = name.trim())
        override fun withToStep(toStep: ModelObjectRef<Any>) = copy(toStep = toStep)
        override fun withLabelDistance(labelDistance: Double) =
                copy(labelDistance = labelDistance)
        override fun withLabelOffset(labelOffset: Double) = copy(labelOffset = labelOffset)
        override fun withBendPoints(bendPoints: List<Point>) = copy(bendPoints = bendPoints)
        // Stored as a List, so the array is converted on the way in and on the way out.
        override fun withBendPointsArray(bendPoints: Array<Point>) =
                copy(bendPoints = bendPoints.toList())
        override fun getBendPointsArray() = bendPoints.toTypedArray()
        fun withLabel(label: String) = copy(label = label.trim())
        fun withIcon(icon: String) = copy(icon = icon.trim())
        fun withRequiredRole(requiredRole: ModelObjectRef<Any>) =
                copy(requiredRole = requiredRole)
        fun withAvailableFromMyTasks(availableFromMyTasks: Boolean) =
                copy(availableFromMyTasks = availableFromMyTasks)
        fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean) =
                copy(userTaskCompletionRequired = userTaskCompletionRequired)
        fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior) =
                copy(behaviorOnTransition = behaviorOnTransition)
        fun withShowContinuationDialog(showContinuationDialog: Boolean) =
                copy(showContinuationDialog = showContinuationDialog)
        fun withTransitionParameters(transitionParameters: UserTaskTransitionParameters) =
                copy(transitionParameters = transitionParameters)
    }
}
