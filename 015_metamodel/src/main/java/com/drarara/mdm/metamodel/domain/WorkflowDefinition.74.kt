package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is the type tag written into serialized models, so renaming it breaks reading
 * stored data. Equality covers only name, not inherited state. In UserTaskTransition, reordering
 * OnTransitionBehavior changes its default, and copy(name = …) keeps the old label.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String
) : VersionedModelObject(), Labeled {
    /**
     * A User Task transition.
     *
     * See {@link Transition}.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val toStep: ModelObjectRef<Step>? = null,
        override val labelDistance: Double = 0.5,
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        override val name: String = "",
        // Falls back to a label derived from the name
        override val label: String = name.labelify().orDefault(""),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<String>? = null,
        val userTaskCompletionRequired: Boolean = true,
        val validations: List<UserTaskTransitionValidation> = listOf(),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showWaitDialog: Boolean = true,
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters()
    ) : Transition(), Labeled
}
