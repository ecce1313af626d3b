package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type in encoded data, so the class
 * can be renamed freely but changing the string breaks reading stored models.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {
    /**
     * Every property has a default, so input missing a key decodes to that default rather than
     * failing.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    class UserTaskTransition(
        var name: String = "",
        var label: String = "",
        var toStep: ModelObjectRef = ModelObjectRef(),
        var icon: String? = null,
        var requiredRole: ModelObjectRef? = null,
        var condition: String? = null,
        var availableFromMyTasks: Boolean = false,
        var selectNextTaskAssignee: Boolean = false,
        var descriptionParamSupported: Boolean = false,
        var commentParamSupported: Boolean = false,
        var commentParamRequired: Boolean = false,
        var priorityParamSupported: Boolean = false,
        var dueDateParamSupported: Boolean = false,
        var dueDateParamRequired: Boolean = false,
        var attachmentParamSupported: Boolean = false,
        var attachmentParamRequired: Boolean = false,
        var userTaskCompletionRequired: Boolean = false,
        var behaviorOnTransition: String = "",
        var showContinuationDialog: Boolean = false,
    ) : Transition()
}
