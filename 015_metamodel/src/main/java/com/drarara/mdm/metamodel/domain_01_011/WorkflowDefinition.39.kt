package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The fixed serial name keeps the serialized type name stable if the class is moved or renamed.
 */
@SerialName("WorkflowDefinition")
@Serializable
data class WorkflowDefinition(
    override val name: String,
    override val label: String
) : VersionedModelObject(), Labeled {
    /**
     * These are kept out of the serialized form. Because they are not constructor properties, the
     * data class equals, hashCode and copy ignore them.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * behaviorOnTransition defaults to the first constant of OnTransitionBehavior, so reordering
     * that enum changes the default for every transition built without one.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val toStep: ModelObjectRef<Any>? = null,
        override val labelDistance: Double = orDefault(0.5, 0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "",
        override val label: String = orDefault(name.labelify(), ""),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<Any>? = null,
        val userTaskCompletionRequired: Boolean = orDefault(true, false),
        val validations: List<UserTaskTransitionValidation> = orDefault(emptyList(), emptyList()),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showWaitDialog: Boolean = orDefault(true, false),
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
    ) : Transition(), Labeled {
        // Not serialized; carried over to every copy made by the with* methods
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _externalConstraints(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _fieldsMetadata(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _externalComputedValues(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _transientId(): Nothing {
            throw IllegalStateException("Not implemented")
        }

        override fun _uiComponent(location: String): Nothing {
            throw IllegalStateException("Not implemented")
        }

        // This includes the enclosing class name, unlike the serial name "UserTaskTransition".
        override fun _type(): String = "WorkflowDefinition.UserTaskTransition"

        // copy() only carries constructor properties, so without the reassignment below the
        // transient computed values would reset to empty. The copy shares the same set and map
        // instances.
        override fun _clone(): UserTaskTransition = copy().apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        override fun withToStep(toStep: ModelObjectRef<Any>): UserTaskTransition = copy(toStep = toStep).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        override fun withLabelDistance(labelDistance: Double): UserTaskTransition = copy(labelDistance = labelDistance).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        override fun withLabelOffset(labelOffset: Double): UserTaskTransition = copy(labelOffset = labelOffset).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        // Only name changes. label keeps its current value, because its labelify default applies
        // only when the constructor runs without a label.
        fun withName(name: String): UserTaskTransition = copy(name = name.trim()).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        // The value is trimmed, so "  Approve " is stored as "Approve". withName and withIcon trim
        // the same way.
        fun withLabel(label: String): UserTaskTransition = copy(label = label.trim()).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        // This takes a non-null value, so it cannot reset icon to null. The same holds for
        // withToStep and withRequiredRole.
        fun withIcon(icon: String): UserTaskTransition = copy(icon = icon.trim()).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        fun withRequiredRole(requiredRole: ModelObjectRef<Any>): UserTaskTransition = copy(requiredRole = requiredRole).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean): UserTaskTransition = copy(userTaskCompletionRequired = userTaskCompletionRequired).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        fun withValidations(validations: List<UserTaskTransitionValidation>): UserTaskTransition = copy(validations = validations).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        // toList builds a new list, so later writes to the passed array do not reach this
        // transition.
        fun withValidationsArray(validations: Array<UserTaskTransitionValidation>): UserTaskTransition = copy(validations = validations.toList()).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        // This returns a fresh array on each call, so writing to it leaves validations unchanged.
        fun getValidationsArray(): Array<UserTaskTransitionValidation> = validations.toTypedArray()

        fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior): UserTaskTransition = copy(behaviorOnTransition = behaviorOnTransition).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        fun withShowWaitDialog(showWaitDialog: Boolean): UserTaskTransition = copy(showWaitDialog = showWaitDialog).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        fun withTransitionParameters(transitionParameters: UserTaskTransitionParameters): UserTaskTransition = copy(transitionParameters = transitionParameters).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition = copy(bendPoints = bendPoints).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        // The array is converted the same way as in withValidationsArray, so later writes to it do
        // not reach bendPoints.
        override fun withBendPointsArray(bendPoints: Array<Point>): UserTaskTransition = copy(bendPoints = bendPoints.toList()).apply {
            _externalComputedValues = this@UserTaskTransition._externalComputedValues
            _internalComputedValues = this@UserTaskTransition._internalComputedValues
        }

        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()
    }
}
