package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name, not the Kotlin class name, identifies this type in serialized output, so
 * renaming the class alone leaves the encoded form unchanged.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * User task transition.
     *
     * @property toStep Transition destination
     * @property labelDistance Position of the transition label along the transition
     * @property labelOffset Offset of the transition label from its default position
     * @property bendPoints Bend points for the transition
     * @property name Transition name
     * @property label Transition label
     * @property icon Transition icon
     * @property requiredRole Role required to perform the transition
     * @property userTaskCompletionRequired Whether the user task must be completed for the transition
     * @property validations List of transition validations
     * @property behaviorOnTransition Behavior on transition
     * @property showWaitDialog Whether the wait dialog is shown
     * @property transitionParameters Transition operation parameters.
     * @constructor Create new user task transition
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val toStep: ModelObjectRef<@Contextual Any>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "",
        override val label: String = labelify(name).orDefault(""),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<@Contextual Any>? = null,
        val userTaskCompletionRequired: Boolean = true.orDefault(false),
        val validations: List<UserTaskTransitionValidation> = emptyList<UserTaskTransitionValidation>().orDefault(emptyList()),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showWaitDialog: Boolean = true.orDefault(false),
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
    ) : Transition(), Labeled {

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        /**
         * Like the internal set, this map is excluded from serialization and from data class
         * equality, and is empty after decoding.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }

}
