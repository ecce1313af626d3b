package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial names, not the class names, identify these types in serialized data, so changing
 * either breaks reading stored models. Defaults fill absent fields on decode, so changing one
 * alters older data. The behaviorOnTransition default is OnTransitionBehavior's first declared
 * constant, so reordering that enum changes it.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {

    /** A workflow transition that a user takes from a user task. */
    @SerialName("UserTaskTransition")
    @Serializable
    class UserTaskTransition(
        override var name: String = "",
        override var label: String = "",
        override var toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        override var labelDistance: Double = 0.0,
        override var labelOffset: Double = 0.0,
        override var bendPoints: MutableList<Point> = mutableListOf(),

        override var icon: String? = null,

        var requiredRole: ModelObjectRef<@Contextual Any>? = null,
        var enablementCondition: String? = null,

        var availableFromMyTasks: Boolean = false,

        var nextTaskAssigneeSupported: Boolean = false,
        var nextTaskAssigneeRequired: Boolean = false,

        var descriptionParamSupported: Boolean = false,

        var commentParamSupported: Boolean = false,
        var commentParamRequired: Boolean = false,

        var priorityParamSupported: Boolean = false,
        var dueDateParamSupported: Boolean = false,
        var dueDateParamRequired: Boolean = false,
        var attachmentParamSupported: Boolean = false,
        var attachmentParamRequired: Boolean = false,
        var userTaskCompletionRequired: Boolean = false,

        var behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),

        var showContinuationDialog: Boolean = false
    ) : Transition()
}
