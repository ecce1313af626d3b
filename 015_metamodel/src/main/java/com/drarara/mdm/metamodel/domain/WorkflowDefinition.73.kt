package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
    override val name: String,
    override val label: String,
) : VersionedModelObject(), Labeled {
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * This serial name is recorded for this class, so renaming the Kotlin class leaves its
     * serialized form unchanged.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    public data class UserTaskTransition(
        override val toStep: ModelObjectRef<Step>?,
        public val labelDistance: Double,
        public val labelOffset: Double,
        override val bendPoints: List<Point>,
        override val name: String,
        override val label: String,
        public val icon: String?,
        public val requiredRole: ModelObjectRef<String>? = null,
        public val userTaskCompletionRequired: Boolean,
        public val validations: List<UserTaskTransitionValidation> = emptyList(),
        public val behaviorOnTransition: OnTransitionBehavior,
        public val showWaitDialog: Boolean,
        public val transitionParameters: UserTaskTransitionParameters,
    ) : Transition(),
        Labeled {
        // Computed values are carried over to every copy made by the withers.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        // Same rules as the internal set: not serialized, and ignored by equality, so two
        // transitions that differ only here compare equal.
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * The target step in which the workflow process goes after the transition has been executed.
         */
        override fun withToStep(toStep: ModelObjectRef<Step>): UserTaskTransition =
            copy(toStep = toStep).apply {
                // copy() rebuilds only from constructor properties, so without these two
                // assignments the new instance would fall back to the empty defaults and lose its
                // computed values. The copy shares the same map and set instances rather than
                // duplicates.
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        // This is null when no target step is set.
        override fun getToStepValueOrNull(): Step? = toStep?.value

        /**
         * A distance used to manage the position of the transition name label, relatively to the transition drawing curve.
         */
        override fun withLabelDistance(labelDistance: Double): UserTaskTransition =
            copy(labelDistance = labelDistance).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * An offset used to manage the position of the transition name label, relatively to the transition drawing curve.
         */
        override fun withLabelOffset(labelOffset: Double): UserTaskTransition =
            copy(labelOffset = labelOffset).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * Name of the element.
         */
        public fun withName(name: String): UserTaskTransition =
            copy(name = name.trim()).apply {
                // The name is trimmed here, so " approve " becomes "approve". The constructor and
                // copy() store the value untouched.
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * Display label of the element (can contain spaces, accented characters, etc...).
         */
        public fun withLabel(label: String): UserTaskTransition =
            copy(label = label.trim()).apply {
                // The label is trimmed the same way as the name.
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * The transition icon.
         */
        public fun withIcon(icon: String): UserTaskTransition =
            copy(icon = icon.trim()).apply {
                // The icon is trimmed. Its parameter is non-null, so a wither can never set the
                // icon back to null.
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * Role authorized to execute this transition.
         */
        public fun withRequiredRole(requiredRole: ModelObjectRef<String>): UserTaskTransition =
            copy(requiredRole = requiredRole).apply {
                // The parameter is non-null, so a null role can only come from the constructor
                // default.
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        // This is null when no required role is set.
        public fun getRequiredRoleValueOrNull(): String? = requiredRole?.value

        public fun withUserTaskCompletionRequired(userTaskCompletionRequired: Boolean): UserTaskTransition =
            copy(userTaskCompletionRequired = userTaskCompletionRequired).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * Validations that are executed when executiong the transition.
         */
        public fun withValidations(validations: List<UserTaskTransitionValidation>): UserTaskTransition =
            copy(validations = validations).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * Validations that are executed when executiong the transition.
         */
        public fun withValidationsArray(validations: Array<UserTaskTransitionValidation>): UserTaskTransition =
            copy(validations = validations.toList()).apply {
                // toList() builds a new list, so later writes to the passed array do not reach
                // this transition.
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        // A fresh array is returned on each call, so writing into it leaves validations unchanged.
        public fun getValidationsArray(): Array<UserTaskTransitionValidation> = validations.toTypedArray()

        public fun withBehaviorOnTransition(behaviorOnTransition: OnTransitionBehavior): UserTaskTransition =
            copy(behaviorOnTransition = behaviorOnTransition).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * Display a wait dialog when the transition is running.
         */
        public fun withShowWaitDialog(showWaitDialog: Boolean): UserTaskTransition =
            copy(showWaitDialog = showWaitDialog).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        public fun withTransitionParameters(transitionParameters: UserTaskTransitionParameters): UserTaskTransition =
            copy(transitionParameters = transitionParameters).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * A list defining all the bend point the transition drawing must go through.
         */
        override fun withBendPoints(bendPoints: List<Point>): UserTaskTransition =
            copy(bendPoints = bendPoints).apply {
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        /**
         * A list defining all the bend point the transition drawing must go through.
         */
        override fun withBendPointsArray(bendPoints: Array<Point>): UserTaskTransition =
            copy(bendPoints = bendPoints.toList()).apply {
                // As with validations, the array is copied into a new list.
                this._externalComputedValues = this@UserTaskTransition._externalComputedValues
                this._internalComputedValues = this@UserTaskTransition._internalComputedValues
            }

        // Returns a new array each time; changing it does not move the stored bend points.
        override fun getBendPointsArray(): Array<Point> = bendPoints.toTypedArray()
    }
}
