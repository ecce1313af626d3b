package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is part of the serialized form, so renaming it stops stored data from matching.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    val name: String,
    val label: String,
) : VersionedModelObject() {
    /**
     * A new id is made for each instance, including after deserialization, because it is never
     * written out.
     */
    @Transient
    private val _transientId: String = UUID.randomUUID().toString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

    /**
     * behaviorOnTransition defaults to the first OnTransitionBehavior constant, so reordering that
     * enum changes the value for transitions that omit it.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val name: String = "",
        override val toStep: ModelObjectRef<Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        // Defaults to a display label derived from the transition name
        val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<Any>? = null,
        val availableFromMyTasks: Boolean = false,
        val userTaskCompletionRequired: Boolean = true.orDefault(false),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showContinuationDialog: Boolean = true.orDefault(false),
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
    ) : Transition() {
        // Not serialized and not a constructor parameter, so every construction, deserialization
        // and copy() draws a new UUID. It is also left out of equals and hashCode.
        @Transient
        private val _transientId: String = UUID.randomUUID().toString()

        // Like the id, the constraint and metadata fields go back to empty on every copy() and
        // deserialization.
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

        // copy() keeps the current label, so renaming does not derive the label again from the new
        // name.
        override fun withName(name: String): UserTaskTransition = copy(name = name.trim())

        override fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition =
            copy(toStep = toStep)

        override fun withLabelDistance(labelDistance: Double): UserTaskTransition =
            copy(labelDistance = labelDistance)

        override fun withLabelOffset(labelOffset: Double): UserTaskTransition =
            copy(labelOffset = labelOffset)

        override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition =
            copy(bendPoints = bendPoints)

        // toList() copies the array, so later writes to the caller's array do not reach this
        // transition.
        override fun withBendPointsArray(bendPoints: Array<Point>): UserTaskTransition =
            copy(bendPoints = bendPoints.toList())

        // Returns a fresh array on each call, so writing to it leaves bendPoints unchanged.
        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()

        // Name, label and icon are trimmed; references and flags are stored as given.
        fun withLabel(label: String): UserTaskTransition = copy(label = label.trim())

        fun withIcon(icon: String): UserTaskTransition = copy(icon = icon.trim())

        fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition =
            copy(requiredRole = requiredRole)

        fun withAvailableFromMyTasks(
            availableFromMyTasks: Boolean,
        ): UserTaskTransition = copy(availableFromMyTasks = availableFromMyTasks)

        fun withUserTaskCompletionRequired(
            userTaskCompletionRequired: Boolean,
        ): UserTaskTransition =
            copy(userTaskCompletionRequired = userTaskCompletionRequired)

        fun withBehaviorOnTransition(
            behaviorOnTransition: OnTransitionBehavior,
        ): UserTaskTransition =
            copy(behaviorOnTransition = behaviorOnTransition)

        fun withShowContinuationDialog(
            showContinuationDialog: Boolean,
        ): UserTaskTransition = copy(showContinuationDialog = showContinuationDialog)

        fun withTransitionParameters(
            transitionParameters: UserTaskTransitionParameters,
        ): UserTaskTransition = copy(transitionParameters = transitionParameters)
    }
}
